/*
 * Binds the views of the forgot-password layout into a ForgotPasswordActivity's fields and sends
 * clicks on five of them to the activity's single onViewClicked handler. The constructor looks up
 * each view by resource id under a root view and casts it when the field needs a concrete type.
 * The five clickable views are also kept in private fields so that unbind can detach their
 * listeners later. The target field is the shared state: the constructor sets it and unbind clears
 * it, so a second unbind call fails.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled; it is null after unbind, and that null is how a repeated
     * unbind is detected.
     */
    private ForgotPasswordActivity target;

    /**
     * Kept only so unbind can remove the click listeners, because the activity's own fields are
     * nulled first.
     */
    private View viewTvGetSecurityCode;
    private View viewBtConfirm;
    private View viewTvServiceTerms;
    private View viewIvSelfLogin;
    private View viewTvSelfLogin;

    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        // The lookups start from the window's decor view, so the activity's content view must
        // already be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is not under source; the quoted text names the
        // field, and the method where there is one, in that error.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleLayout'", TitleLayout.class);
        target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
        target.mLinePhone = Utils.findRequiredView(source, R.id.v_line_phone, "field 'mLinePhone'");
        target.mEtPassWord = Utils.findRequiredViewAsType(source, R.id.et_pass_word, "field 'mEtPassWord'", EditText.class);
        target.mLinePassword = Utils.findRequiredView(source, R.id.v_line_password, "field 'mLinePassword'");
        target.mEtSecurityCode = Utils.findRequiredViewAsType(source, R.id.et_security_code, "field 'mEtSecurityCode'", EditText.class);
        // One lookup serves both the typed field and the click listener, so the cast and the
        // listener act on the same view.
        view = Utils.findRequiredView(source, R.id.tv_get_security_code, "field 'mTvGetCode' and method 'onViewClicked'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_get_security_code, "field 'mTvGetCode'", TextView.class);
        viewTvGetSecurityCode = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another,
        // so a fast double tap reaches onViewClicked once; the handler can tell the five views
        // apart by the view it is given.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'mBtConfirm' and method 'onViewClicked'");
        target.mBtConfirm = Utils.castView(view, R.id.bt_confirm, "field 'mBtConfirm'", Button.class);
        viewBtConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service_terms, "field 'mTvServiceTerms' and method 'onViewClicked'");
        target.mTvServiceTerms = Utils.castView(view, R.id.tv_service_terms, "field 'mTvServiceTerms'", TextView.class);
        viewTvServiceTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_self_login, "field 'mIvSelfLogin' and method 'onViewClicked'");
        target.mIvSelfLogin = Utils.castView(view, R.id.iv_self_login, "field 'mIvSelfLogin'", ImageView.class);
        viewIvSelfLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_self_login, "field 'mTvSelfLogin' and method 'onViewClicked'");
        target.mTvSelfLogin = Utils.castView(view, R.id.tv_self_login, "field 'mTvSelfLogin'", TextView.class);
        viewTvSelfLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second unbind call throws here, before the listener fields, which are already null by
        // then, would be dereferenced.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the guard above trips even if a later step in this method throws.
        this.target = null;

        target.mTitleLayout = null;
        target.mEtPhoneNum = null;
        target.mLinePhone = null;
        target.mEtPassWord = null;
        target.mLinePassword = null;
        target.mEtSecurityCode = null;
        target.mTvGetCode = null;
        target.mBtConfirm = null;
        target.mTvServiceTerms = null;
        target.mIvSelfLogin = null;
        target.mTvSelfLogin = null;

        // The listeners capture target, so removing them stops these views from holding a
        // reference to the activity after unbind.
        viewTvGetSecurityCode.setOnClickListener(null);
        viewTvGetSecurityCode = null;
        viewBtConfirm.setOnClickListener(null);
        viewBtConfirm = null;
        viewTvServiceTerms.setOnClickListener(null);
        viewTvServiceTerms = null;
        viewIvSelfLogin.setOnClickListener(null);
        viewIvSelfLogin = null;
        viewTvSelfLogin.setOnClickListener(null);
        viewTvSelfLogin = null;
    }
}
