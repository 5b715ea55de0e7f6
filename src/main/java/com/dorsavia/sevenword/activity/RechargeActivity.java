/*
 * Recharge screen: the user picks an amount from a three-column grid and a payment method from a
 * list, and the button passes both to RechargePresenter. A payment result can come back from the
 * presenter through onPayResult, or from the "pay.action.boolean" event bus channel. Success sets
 * mPaid and asks for settings again. The following onResult then shows the new balance and,
 * because mPaid is set, posts one "recharge" event. requestData makes the same settings request
 * when the page opens, so the balance shown from preferences is refreshed.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.JinEAdapter;
import com.dorsavia.sevenword.activity.adapter.MeansAdapter;
import com.dorsavia.sevenword.activity.presenter.RechargePresenter;
import com.dorsavia.sevenword.activity.view.RechargeView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.event.RechargeAction;
import com.dorsavia.sevenword.utils.AmountUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 余额充值.
 * 选择金额(最后一项为自定义金额)和支付方式(0 微信，1 支付宝)后发起充值；
 * 支付成功后刷新余额并发出"recharge"事件
 */
public class RechargeActivity extends BaseMvpActivity<RechargePresenter> implements RechargeView, View.OnClickListener {

    private TextView mTvBalance;
    private JinEAdapter mJinEAdapter;
    private MeansAdapter mMeansAdapter;
    /**
     * 当前选择的充值金额(元)
     */
    private String mMoney;
    /**
     * 支付成功后、余额刷新前为 true
     */
    private boolean mPaid;

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleLayout titleLayout = findViewById(R.id.mTitleLay);
        titleLayout.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        });
        mTvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.tv_pay_record).setOnClickListener(this);
        findViewById(R.id.tv_consume_record).setOnClickListener(this);
        findViewById(R.id.bt_recharge).setOnClickListener(this);
        // Shows the stored balance at once, before the settings request returns.
        showBalance();

        List<Bean> amounts = new ArrayList<>();
        for (String faceValue : new String[]{"10", "20", "50", "100", "200"}) {
            amounts.add(new Bean(faceValue));
        }
        // "0" 为自定义金额
        amounts.add(new Bean("0"));
        // The first amount is preselected and mMoney starts as "10", so the button works without a
        // tap.
        amounts.get(0).setChecked(true);
        mMoney = amounts.get(0).getFaceVlaue();
        mJinEAdapter = new JinEAdapter(amounts);
        // mMoney always holds whatever string the amount adapter reports last, including "0" for
        // the custom entry.
        mJinEAdapter.setItemClick(new JinEAdapter.ItemClick() {
            @Override
            public void onClick(String money) {
                mMoney = money;
            }
        });
        RecyclerView rvJinE = findViewById(R.id.rv_jine);
        // Three columns put the six amounts into two rows of three.
        rvJinE.setLayoutManager(new GridLayoutManager(this, 3));
        rvJinE.setAdapter(mJinEAdapter);

        List<Means> means = new ArrayList<>();
        means.add(new Means(getString(R.string.recharge_wx)));
        means.add(new Means(getString(R.string.recharge_ali)));
        // WeChat is checked by default. A method's position in this list is the pay type sent to
        // the presenter.
        means.get(0).setChecked(true);
        mMeansAdapter = new MeansAdapter(means);
        RecyclerView rvMeans = findViewById(R.id.rv_means);
        rvMeans.setLayoutManager(new LinearLayoutManager(this));
        rvMeans.setAdapter(mMeansAdapter);

        // 微信支付结果由WXPayEntryActivity发出
        LiveEventBus.get().with("pay.action.boolean", Boolean.class)
                .observer(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean payResult) {
                        // A null value is ignored. An empty message makes a failure fall back to
                        // the generic failure text.
                        if (payResult != null) {
                            onPayResult(payResult, "");
                        }
                    }
                });
        // 购买门票时余额不足跳转过来
        if (getIntent().getIntExtra("msg", 0) == 1) {
            // Posted through the view's message queue, so the toast runs after initView has
            // finished.
            mTvBalance.post(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.recharge_not_enough), SHORT);
                }
            });
        }
    }

    @Override
    protected void requestData() {
        mPresenter.getSetting();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_record:
                startActivity(new Intent(this, PayRecordActivity.class));
                break;
            case R.id.tv_consume_record:
                startActivity(new Intent(this, ConsumeRecordActivity.class));
                break;
            case R.id.bt_recharge:
                // "0" is the custom entry's face value, so picking it without a real amount is
                // rejected here.
                if (TextUtils.isEmpty(mMoney) || "0".equals(mMoney)) {
                    showToast(getString(R.string.recharge_choose_amount), SHORT);
                    return;
                }
                // If several methods are checked, the last one wins; if none is, payType stays 0.
                // For example, with only the second method checked, payType becomes 1.
                int payType = 0;
                List<Means> means = mMeansAdapter.getData();
                for (int i = 0; i < means.size(); i++) {
                    if (means.get(i).isChecked()) {
                        payType = i;
                    }
                }
                mPresenter.recharge(this, mMoney, payType);
                break;
            default:
                break;
        }
    }

    private void showBalance() {
        try {
            // Any exception while reading or converting the stored balance is only logged, and the
            // old text stays.
            mTvBalance.setText(AmountUtils.changeF2Y(PreferenceService.getInstance().getYuE()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 余额已刷新；支付成功后的这次刷新再发出"recharge"事件
     */
    @Override
    public void onResult() {
        showBalance();
        // The flag is cleared before posting, so later balance refreshes do not post "recharge"
        // again.
        if (mPaid) {
            mPaid = false;
            LiveEventBus.get().with("recharge", RechargeAction.class).postValue(new RechargeAction().setCode(0));
        }
    }

    @Override
    public void onPayResult(boolean success, String msg) {
        if (success) {
            showToast(getString(R.string.recharge_success), SHORT);
            // Must be set before getSetting, because the resulting onResult checks it.
            mPaid = true;
            mPresenter.getSetting();
        } else {
            // A non-empty message from the payment path is shown as is; otherwise the generic
            // failure text is used.
            showToast(TextUtils.isEmpty(msg) ? getString(R.string.recharge_failed) : msg, SHORT);
        }
    }

    /**
     * 充值金额，getItemType 为 JinEAdapter.TYPE_NO_COSTOM；面值 "0" 表示自定义金额
     */
    public static class Bean implements MultiItemEntity {
        private String faceVlaue;
        /**
         * getItemType returns this value; setCustom changes it.
         */
        private int custom = JinEAdapter.TYPE_NO_COSTOM;
        private boolean checked;

        public Bean(String faceVlaue) {
            this.faceVlaue = faceVlaue;
        }

        @Override
        public int getItemType() {
            return custom;
        }

        /**
         * Setters return this so they can be chained, as in new Bean("0").setChecked(true).
         */
        public Bean setCustom(int custom) {
            this.custom = custom;
            return this;
        }

        public String getFaceVlaue() {
            return faceVlaue;
        }

        public Bean setFaceVlaue(String faceVlaue) {
            this.faceVlaue = faceVlaue;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public Bean setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }
    }

    /**
     * 支付方式，位置即支付类型：0 微信，1 支付宝
     */
    public static class Means implements MultiItemEntity {
        private final String meansName;
        private boolean checked;

        public Means(String meansName) {
            this.meansName = meansName;
        }

        @Override
        public int getItemType() {
            // Every payment method reports the same item type, 0.
            return 0;
        }

        public String getMeansName() {
            return meansName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
