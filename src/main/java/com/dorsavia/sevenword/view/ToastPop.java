/*
 * Shows a centered popup whose single text view displays either a string or a string resource id,
 * set through the chained setTitle methods. The text view is looked up when the popup content is
 * created. The text is written only after the popup has been shown, so setTitle is meant to be
 * called before showing.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;

public class ToastPop extends CenterPopupView {

    private TextView mTvTitle;
    private String title;
    private int titleId;

    public ToastPop(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }


    private void initView() {
        mTvTitle=(TextView)findViewById(R.id.tv_title);
    }

    public ToastPop setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToastPop setTitle(int titleId){
        this.titleId=titleId;
        return this;
    }
    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // A non-empty string wins over the resource id, whichever setter was called last.
        if (!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
        }else {
            mTvTitle.setText(titleId);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.toast_common_sample;
    }
}
