/*
 * Shows the payment records for the stored user id, paged through PayRecordPresenter in the same
 * way as the consumption list. initData builds a PayRecordAdapter with a footer row, attaches it
 * and requests the first page. initView's scroll listener requests the next page and logs when a
 * drag starts with the last row fully visible. onRefreshData receives every row the presenter has
 * loaded and shows either those rows or the empty-data message.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.PayRecordAdapter;
import com.dorsavia.sevenword.activity.presenter.PayRecordPresenter;
import com.dorsavia.sevenword.activity.view.PayRecordView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.PayRecord;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.List;

public class PayRecordActivity extends BaseMvpActivity<PayRecordPresenter> implements PayRecordView {
    private static final String TAG = "PayRecordActivity";
    @BindView(R.id.mTitleLay)
    TitleLayout mTitleLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_data_empty)
    TextView tvDataEmpty;
    private PayRecordAdapter adapter;



    @Override
    protected void initData(Bundle savedInstanceState) {

        adapter = new PayRecordAdapter();
        // The footer is inflated without a parent view; the adapter holds it and shows it after
        // the data rows.
        adapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.item_sample_foot,null,false));
        recycler.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);
        if (mPresenter != null) {
            mPresenter.getListData(true);
        }
    }

    @Override
    protected void initView() {
        mTitleLayout.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int lastVisibleItem = layoutManager
                        .findLastCompletelyVisibleItemPosition();
                // The item count comes from the adapter and includes the footer row, so the last
                // position is the footer, and the request fires only once the footer is fully in
                // view.
                int totalItemCount = layoutManager.getItemCount();

                if (lastVisibleItem == (totalItemCount - 1) && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 表示已经到最后
                    mPresenter.getListData(false);
                    LogUtils.i(TAG, "滑动到底部", recyclerView.getScrollState());
                }
            }
        });
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    @Override
    protected PayRecordPresenter createPresenter() {
        return new PayRecordPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_pay_record;
    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onRefreshData(List<PayRecord> list) {
        // An empty list hides the RecyclerView, footer included, and shows tvDataEmpty; otherwise
        // setList replaces the rows with the presenter's full accumulated list.
        if (list.isEmpty()) {
            tvDataEmpty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            tvDataEmpty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            adapter.setList(list);
        }
    }
}
