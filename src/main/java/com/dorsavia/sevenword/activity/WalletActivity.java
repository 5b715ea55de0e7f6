/*
 * Shows the user's wallet: a list of entries fetched through WalletPresenter, the user's current
 * level and discount, and a popup for switching between two list filters. initData requests filter
 * "0", and picking a popup option clears the list, relabels the filter text and requests "0" or
 * "1" again. Results come back through onWalletBack, which fills the header texts and hands the
 * new entries to the adapter on the UI thread.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.WallectAdapter;
import com.dorsavia.sevenword.activity.presenter.WalletPresenter;
import com.dorsavia.sevenword.activity.view.WalletView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.WalletBean;
import com.dorsavia.sevenword.view.pop.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseMvpActivity<WalletPresenter> implements WalletView, View.OnClickListener {


    @BindView(R.id.iv_back)
    ImageView ivWalletBack;
    @BindView(R.id.tv_wallet_useOrNo)
    TextView tvWalletUseOrNo;
    @BindView(R.id.tv_wallet_currentLevel)
    TextView tvWalletCurrentLevel;
    @BindView(R.id.tv_wallet_discount)
    TextView tvWalletDiscount;
    @BindView(R.id.rv_wallet)
    RecyclerView rvWallet;
    @BindView(R.id.iv_select_no_use)
    ImageView ivSelectNoUse;
    /**
     * Adapter for rvWallet; onClick clears its data before each new request.
     */
    private WallectAdapter wallectAdapter;
    /**
     * Backing list passed to the adapter at creation; onWalletBack clears it before handing over
     * the new entries.
     */
    List<WalletBean.DataBean> walletList;

    private CustomPopupWindow mPopWindow;
    /**
     * Popup options: mTvOld (tv_bottom) requests filter "1" and mTvNew (tv_top) requests filter
     * "0"; both are assigned inside the popup's initViews.
     */
    private TextView mTvOld, mTvNew;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load uses filter "0", the same one the tv_top option selects.
        mPresenter.getWalletList("0");
    }

    @Override
    protected void initView() {
        // Listeners are attached to mTvOld and mTvNew only after apply(), because those fields are
        // assigned inside initViews below and are still null until the popup is built.
        mPopWindow = CustomPopupWindow.create()
                .setContext(this)
                .setContentView(R.layout.pop_information)
                .setOnViewListener(new CustomPopupWindow.OnViewListener() {
                    @Override
                    public void initViews(View view, CustomPopupWindow mPopWindow) {
                        mTvOld = view.findViewById(R.id.tv_bottom);
                        mTvOld.setText(R.string.wallet_use);
                        mTvNew = view.findViewById(R.id.tv_top);
                        mTvNew.setText(R.string.wallet_no_use);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
        /* from layout resource add click listener */
        mTvOld.setOnClickListener(this);
        mTvNew.setOnClickListener(this);
        initAdapter();
        initListener();
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
        // Closes the filter popup as well as whatever the base class closes; the checks allow
        // calls before initView has run or when the popup is already hidden.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        walletList = new ArrayList<>();
        wallectAdapter = new WallectAdapter(walletList);
        rvWallet.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without a parent and set as the list footer before the adapter is attached to
        // rvWallet.
        View viewRsult = LayoutInflater.from(this).inflate(R.layout.item_sample_foot, null, false);
        wallectAdapter.setFooterView(viewRsult);
        rvWallet.setAdapter(wallectAdapter);
        wallectAdapter.onAttachedToRecyclerView(rvWallet);
        // Turns on the adapter's up-fetch module, starting at item position 10.
        wallectAdapter.getUpFetchModule().setUpFetchEnable(true);
        wallectAdapter.getUpFetchModule().setStartUpFetchPosition(10);

    }

    @Override
    protected WalletPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_wallet;
    }

    /**
     * The filter label and its arrow icon both open the same popup, anchored on ivSelectNoUse and
     * offset by the dp_px_27 dimension; the null check covers clicks before initView has built it.
     */
    @OnClick({R.id.iv_back, R.id.tv_wallet_useOrNo, R.id.iv_select_no_use})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_select_no_use:
            case R.id.tv_wallet_useOrNo:
                if (mPopWindow != null) {
                    mPopWindow.showAtAnchorView(ivSelectNoUse, 2, 4,
                            (int) getResources().getDimension(R.dimen.dp_px_27), 0);
                }
                break;
        }
    }

    private void initListener() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_bottom) {
            // Clearing and notifying first empties the visible list while the new request is
            // pending, so entries from the other filter never show under the new label.
            wallectAdapter.getData().clear();
            wallectAdapter.notifyDataSetChanged();
            tvWalletUseOrNo.setText("已使用");
            mPresenter.getWalletList("1");
            mPopWindow.dismiss();
        } else if (id == R.id.tv_top) {
            wallectAdapter.getData().clear();
            wallectAdapter.notifyDataSetChanged();
            tvWalletUseOrNo.setText("未使用");
            mPresenter.getWalletList("0");
            mPopWindow.dismiss();
        }
    }

    /**
     * Runs the view updates on the UI thread whichever thread the presenter calls from; a null
     * response or a null entry list leaves the screen as it was.
     */
    @Override
    public void onWalletBack(final WalletBean data) {

        WalletActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.getData() != null) {
                    walletList.clear();
                    LogUtils.d("WalletBean", data.toString());
                    // getUserBuys() must be non-null and its discount must parse as a decimal
                    // fraction: "0.85" gives 0.85 × 100 = 85, shown as "85%", and "0.875" rounds
                    // 87.5 up to "88%".
                    double discount = Double.parseDouble(data.getUserBuys().getDiscount());
                    tvWalletDiscount.setText(Math.round(discount * 100) + "%");
                    tvWalletCurrentLevel.setText(data.getUserBuys().getLevel());

                    // setNewData replaces the adapter's list with the response entries; the extra
                    // notify redraws the whole list.
                    wallectAdapter.setNewData(data.getData());
                    wallectAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public void noNetWork() {
        // Shows the net_error message for 2000 ms.
        showToast(R.string.net_error, 2000L);
    }
}
