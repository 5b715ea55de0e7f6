/*
 * Receives WeChat pay result intents and passes each one to the IWXAPI, with this activity as the
 * handler. The result code becomes a boolean posted on the "pay.action.boolean" LiveEventBus
 * channel, and then the activity finishes. initData handles the first intent and onNewIntent
 * handles later ones.
 */
package com.dorsavia.sevenword.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected int bindLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the one just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    /**
     * Requests sent from WeChat are ignored; only responses lead to any action.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e("onResp: 错误信息" + baseResp.errStr);
        LogUtils.e("onResp: 错误码" + baseResp.errCode);
        // Only ERR_OK posts true; cancel, denied and every other code post false, and each branch
        // closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LiveEventBus.get().with("pay.action.boolean", Boolean.class)
                        .postValue(true);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LiveEventBus.get().with("pay.action.boolean", Boolean.class)
                        .postValue(false);
                finish();
                break;
            default:
                LiveEventBus.get().with("pay.action.boolean", Boolean.class)
                        .postValue(false);
                finish();
                break;
        }
    }
}
