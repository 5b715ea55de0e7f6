/*
 * Hosts LoginFragment and RegisterFragment in one container and switches between them with the two
 * tabs at the top. On a fresh start, initData adds both fragments under fixed tags and hides the
 * register page. After a recreation it reuses the tagged fragments and reads which one was
 * visible. showPage shows one fragment, hides the other, updates their visibility hints and
 * recolours the tabs. Its first call waits for onPostCreate. The page closes itself when the
 * forgot-password flow returns its result.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.fragment.LoginFragment;
import com.dorsavia.sevenword.fragment.RegisterFragment;
import com.dorsavia.sevenword.router.need.RouterKey;

/**
 * Desc: 登录/注册页.
 * 顶部"登录""注册"切换两个页面，默认显示登录
 */
public class RegisterLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG_LOGIN = "login";
    private static final String TAG_REGISTER = "register";

    private TextView mTvLoginTab;
    private TextView mTvRegisterTab;
    private Fragment mLoginFragment;
    private Fragment mRegisterFragment;
    /**
     * Which page is showing; onClick uses it to ignore taps on the tab that is already selected.
     */
    private boolean isShowLogin = true;

    @Override
    protected int bindLayout() {
        return R.layout.activity_register_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragments are retained, so after a recreation the restored ones are reused.
        FragmentManager fm = getSupportFragmentManager();
        mLoginFragment = fm.findFragmentByTag(TAG_LOGIN);
        mRegisterFragment = fm.findFragmentByTag(TAG_REGISTER);
        // Both tagged fragments must be found to reuse them; otherwise a new pair is added.
        if (mLoginFragment == null || mRegisterFragment == null) {
            mLoginFragment = LoginFragment.getLoginFragment();
            mRegisterFragment = RegisterFragment.getRegisterFragment();
            fm.beginTransaction()
                    .add(R.id.fl_register_login, mLoginFragment, TAG_LOGIN)
                    .add(R.id.fl_register_login, mRegisterFragment, TAG_REGISTER)
                    .hide(mRegisterFragment)
                    .commit();
        } else {
            // Restores the selected page from the fragment's hidden state, which is kept across
            // recreation.
            isShowLogin = !mLoginFragment.isHidden();
        }
    }

    @Override
    protected void initView() {
        mTvLoginTab = findViewById(R.id.tv_login_tab);
        mTvRegisterTab = findViewById(R.id.tv_register_tab);
        mTvLoginTab.setOnClickListener(this);
        mTvRegisterTab.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragments' views exist only after onStart, and both fragments read their views when
        // told they are visible.
        showPage(isShowLogin);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_login_tab) {
            if (!isShowLogin) {
                showPage(true);
            }
        } else if (view.getId() == R.id.tv_register_tab) {
            if (isShowLogin) {
                showPage(false);
            }
        }
    }

    /**
     * 显示登录页或注册页
     */
    private void showPage(boolean showLogin) {
        isShowLogin = showLogin;
        Fragment show = showLogin ? mLoginFragment : mRegisterFragment;
        Fragment hide = showLogin ? mRegisterFragment : mLoginFragment;
        // commitNow applies show and hide immediately, so the fragments are already shown or
        // hidden when their hints change below.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow();
        // The page being hidden gets its hint first, then the shown one, so only one page counts
        // as visible at a time.
        hide.setUserVisibleHint(false);
        show.setUserVisibleHint(true);
        // The selected tab uses color_text_2b and the other color_text_8d.
        mTvLoginTab.setTextColor(getResources().getColor(showLogin ? R.color.color_text_2b : R.color.color_text_8d));
        mTvRegisterTab.setTextColor(getResources().getColor(showLogin ? R.color.color_text_8d : R.color.color_text_2b));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgotPasswordActivity has logged in and opened MainActivity before returning this result.
        if (requestCode == RouterKey.REQUEST_FORGOT_PD && resultCode == RouterKey.RESULT_FORGOT_PD) {
            finish();
        }
    }
}
