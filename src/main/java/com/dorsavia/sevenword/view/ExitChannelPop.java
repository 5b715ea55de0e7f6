/*
 * Shows a centered confirmation for leaving a channel and reports the answer through a
 * DBManager.DbBack callback. Cancel only dismisses. Confirm calls onBack(true) and then dismisses,
 * so the caller does the actual leaving.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.db.DBManager;

/**
 * 退出会话
 */
public class ExitChannelPop extends CenterPopupView {
    private String channelNo;
    private String channelId;
    private String channelName;
    private TextView mTvCancel;

    private TextView mTvConfirm;
    private TextView mTvChannelNo;

    public ExitChannelPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvChannelNo = findViewById(R.id.tv_channel_no);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_enter);
    }

    /**
     * Receives the confirm result; set through setDbBack.
     */
    DBManager.DbBack dbBack;

    /**
     * Must be called before the user can confirm, since confirm calls dbBack without a null check;
     * returns this for chaining.
     */
    public ExitChannelPop setDbBack(DBManager.DbBack dbBack) {
        this.dbBack = dbBack;
        return this;
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The callback runs before dismiss is called, and cancel never calls it, so the
                // caller hears only of a confirmed exit.
                dbBack.onBack(true);
                dismiss();
            }
        });


    }

    public void setData(String channelNo, String channelId, String channelName) {
        this.channelNo = channelNo;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_exit_channel;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
    }


}
