/*
 * Shows an order's name, price, discount and amount due, lets the user pick one of two payment
 * ways, and starts the payment through PayPresenter. initData reads the payFlag extra: for
 * CONSUMEACTIVITY it asks the presenter for pay info, which returns in onPayInfoBack and supplies
 * mPayId; for PAYTICKETACTIVITY it computes the amounts from intent extras itself. The confirm
 * button then calls requestPay or payLiveGoods according to the same flag. Results reach
 * onPayResult, either through the PayView callback or from the pay.action.boolean bus event, and
 * are re-posted as a PayAction on pay.action.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.PayPresenter;
import com.dorsavia.sevenword.activity.view.PayView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.GoodsPayInfo;
import com.dorsavia.sevenword.entity.event.PayAction;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.view.SettingItemLayout;
import com.dorsavia.sevenword.view.TitleLayout;

/**
 * 支付订单页
 */
public class PayActivity extends BaseMvpActivity<PayPresenter> implements PayView {
    @BindView(R.id.mTitleLay)
    public TitleLayout mTitleLay;

    @BindView(R.id.mGoodNameLay)
    public SettingItemLayout mGoodNameLay;
    @BindView(R.id.mGoodPriceLay)
    public SettingItemLayout mGoodPriceLay;
    @BindView(R.id.mGoodPromoteLay)
    public SettingItemLayout mGoodPromoteLay;
    @BindView(R.id.mGoodCostLay)
    public SettingItemLayout mGoodCostLay;

    @BindView(R.id.mAliPayCheck)
    public CheckBox mAliPayCheck;
    @BindView(R.id.mWePayCheck)
    public CheckBox mWePayCheck;

    @BindView(R.id.mAliPayLay)
    public RelativeLayout mAliPayLay;
    @BindView(R.id.mWePayLay)
    public RelativeLayout mWePayLay;

    /**
     * Set only by onPayInfoBack; until the pay info has arrived, pressing confirm on a
     * CONSUMEACTIVITY order does nothing.
     */
    private String mPayId;
    private String goodsId;
    /**
     * Read only for CONSUMEACTIVITY; when non-empty, a successful payment also sends its integer
     * value to updateGroupNumber.
     */
    private String mPeopleNum;
    /**
     * Route selector taken from the payFlag extra; CONSUMEACTIVITY and PAYTICKETACTIVITY are the
     * only values any branch acts on, and any other value leaves the page inert.
     */
    private String flag;

    @Override
    protected int bindLayout() {
        return R.layout.activity_pay;
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    protected void initView() {
        mTitleLay.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }

        });
        // touches on the check boxes are forwarded to their surrounding layouts
        mWePayCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWePayLay.performClick();
                // Returning true consumes the touch, so the box never toggles itself; its state
                // changes only through the layout click handled in onViewClicked.
                return true;
            }
        });
        mAliPayCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAliPayLay.performClick();
                return true;
            }
        });

        // A non-null Boolean posted under this key is handled like a presenter result with an
        // empty message; the observer is tied to this activity's lifecycle.
        LiveEventBus.get().with("pay.action.boolean", Boolean.class)
                .observer(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean payResult) {
                        if (payResult != null) {
                            onPayResult(payResult, "");
                        }
                    }
                });
    }

    @OnClick({R.id.mConfirmBtn, R.id.mAliPayLay, R.id.mWePayLay, R.id.mWePayCheck, R.id.mAliPayCheck})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mConfirmBtn:
                if (!TextUtils.isEmpty(flag)) {
                    if ("CONSUMEACTIVITY".equals(flag) && mPayId != null) {
                        // mAliPayCheck.isChecked() is the payment choice passed on: true selects
                        // the AliPay path, false the other way.
                        mPresenter.requestPay(this, mPayId, mAliPayCheck.isChecked());

                    } else if ("PAYTICKETACTIVITY".equals(flag) && goodsId != null) {
                        // The amount sent is the text currently shown in mGoodCostLay, as
                        // formatted by initData.
                        String trim = mGoodCostLay.getRightTextString();
                        mPresenter.payLiveGoods(this, goodsId, trim, mAliPayCheck.isChecked());
                    }
                }
                break;
            case R.id.mAliPayLay:
                // Checking one box and clearing the other keeps at most one way selected; the two
                // check box ids listed in @OnClick fall to default and change nothing.
                mAliPayCheck.setChecked(true);
                mWePayCheck.setChecked(false);
                break;
            case R.id.mWePayLay:
                mAliPayCheck.setChecked(false);
                mWePayCheck.setChecked(true);
                break;
            default:
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            flag = getIntent().getStringExtra("payFlag");
            goodsId = getIntent().getStringExtra("goodsId");
            if ("CONSUMEACTIVITY".equals(flag)) {
                mPeopleNum = getIntent().getStringExtra("peopleNum");
                if (!TextUtils.isEmpty(goodsId) && mPresenter != null) {
                    // The presenter's reply is expected in onPayInfoBack, which fills the labels
                    // and mPayId.
                    mPresenter.getPayInfo(goodsId);
                }
            } else if ("PAYTICKETACTIVITY".equals(flag)) {
                if (!TextUtils.isEmpty(goodsId) && mPresenter != null) {
                    String dis_count = getIntent().
                            getStringExtra("dis_count");
                    String goods_title = getIntent().
                            getStringExtra("goods_title");
                    String orig_price = getIntent().
                            getStringExtra("orig_price");

                    mGoodNameLay.setRightText(goods_title);

                    // Example: dis_count 0.2 and orig_price 50 give promote 10.00, price 50.00 and
                    // cost (1 - 0.2) * 50 = 40.00; both extras must parse as numbers.
                    double count = Double.parseDouble(dis_count);
                    double price = Double.parseDouble(orig_price);
                    String pro = String.format("%.2f", count * price);
                    String badPrice = String.format("%.2f", price);
                    mGoodPromoteLay.setRightText(pro);
                    mGoodPriceLay.setRightText(badPrice);

                    String cost = String.format("%.2f", (1 - count) * price);
                    mGoodCostLay.setRightText(cost);
                }
            }
        }
    }

    @Override
    public void onPayInfoBack(GoodsPayInfo info) {
        // Stores the order id the confirm button needs for requestPay; each amount is formatted
        // into the pay_unit string resource.
        mPayId = info.getId();
        mGoodNameLay.setRightText(info.getTitle());
        mGoodPriceLay.setRightText(String.format(getString(R.string.pay_unit), info.getPrice()));
        mGoodPromoteLay.setRightText(String.format(getString(R.string.pay_unit), info.getDiscounts()));
        mGoodCostLay.setRightText(String.format(getString(R.string.pay_unit), info.getSalePrice()));
    }

    @Override
    public void onPayResult(boolean payResult, String msg) {
        // On success the group count update is requested before finish; finish does not end this
        // method, so the event below is still posted.
        if (payResult) {
            if (!TextUtils.isEmpty(mPeopleNum)) {
                int formatInt = CommonUtils.formatInt(mPeopleNum);
                LogUtils.d("pay success,num=" + formatInt);
                if (mPresenter != null) {
                    mPresenter.updateGroupNumber(formatInt);
                }
            }
            finish();
        }
        //订单状态刷新
        if ("CONSUMEACTIVITY".equals(flag) && mPayId != null) {
            // Both branches post the same PayAction; the conditions only require that an order was
            // identified, so failures are posted as well as successes.
            LiveEventBus.get().with("pay.action", PayAction.class)
                    .postValue(new PayAction().setPay_state(payResult).setType(flag));
        } else if ("PAYTICKETACTIVITY".equals(flag) && goodsId != null) {
            LiveEventBus.get().with("pay.action", PayAction.class)
                    .postValue(new PayAction().setPay_state(payResult).setType(flag));
        }

    }

    @Override
    public void onError(CtrlError payError) {
        super.onError(payError);
    }
}
