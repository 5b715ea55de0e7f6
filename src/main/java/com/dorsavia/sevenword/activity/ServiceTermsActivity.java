/*
 * Terms page whose only code is the title bar's back action, which calls onBackPressed.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.view.TitleLayout;

/**
 * Desc: 用户服务协议与隐私保护政策.
 * 条款文字在布局中由字符串资源给出，本页只处理返回
 */
public class ServiceTermsActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.activity_service_terms;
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
    }
}
