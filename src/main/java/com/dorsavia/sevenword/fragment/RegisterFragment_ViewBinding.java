/*
 * Wires a RegisterFragment to the views under a root view using Butter Knife helpers. The
 * constructor looks up each view by resource id, casts it to its field's type and stores it on the
 * fragment. For four of these views it also attaches a debouncing click listener that forwards to
 * the fragment's onViewClicked(View). unbind() reverses this: it drops the fragment reference,
 * nulls every fragment field set here and detaches the four listeners. The binding is meant to be
 * constructed once and unbound at most once; a second unbind() throws.
 */
package com.dorsavia.sevenword.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class RegisterFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields get filled; unbind() sets it to null and treats null as the "already
     * unbound" marker.
     */
    private RegisterFragment target;

    /**
     * Views that received click listeners, kept so unbind() can remove them; the
     * cb_select_statementLay view has no fragment field, so this binding holds the only reference
     * to it.
     */
    private View viewRegisterConfirm;
    private View viewGetSecurityCode;
    private View viewSelectStatementLay;
    private View viewServiceTerms;

    public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException if the id is absent under source or
        // the view has another type; the quoted description names the field in that message.
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mLineName = Utils.findRequiredView(source, R.id.v_line_name, "field 'mLineName'");
        target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
        target.mLinePhone = Utils.findRequiredView(source, R.id.v_line_phone, "field 'mLinePhone'");
        target.mEtPassWord = Utils.findRequiredViewAsType(source, R.id.et_pass_word, "field 'mEtPassWord'", EditText.class);
        target.mLinePassword = Utils.findRequiredView(source, R.id.v_line_password, "field 'mLinePassword'");
        target.mEtSecurityCode = Utils.findRequiredViewAsType(source, R.id.et_security_code, "field 'mEtSecurityCode'", EditText.class);
        // Found first as a plain View because it is both the mTvGetCode field and a click source;
        // castView then checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_get_security_code, "field 'mTvGetCode' and method 'onViewClicked'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_get_security_code, "field 'mTvGetCode'", TextView.class);
        viewGetSecurityCode = view;
        // Every listener here calls the same onViewClicked, so the fragment must tell the sources
        // apart by v.getId(); the debouncing base class drops a click that arrives before the
        // previous click's re-enable has run on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_register_confirm, "field 'mBtConfirm' and method 'onViewClicked'");
        target.mBtConfirm = Utils.castView(view, R.id.bt_register_confirm, "field 'mBtConfirm'", Button.class);
        viewRegisterConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCbSelectStatement = Utils.findRequiredViewAsType(source, R.id.cb_select_statement, "field 'mCbSelectStatement'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_service_terms, "field 'mTvServiceTerms' and method 'onViewClicked'");
        target.mTvServiceTerms = Utils.castView(view, R.id.tv_service_terms, "field 'mTvServiceTerms'", TextView.class);
        viewServiceTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.cb_select_statementLay, "method 'onViewClicked'");
        viewSelectStatementLay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterFragment target = this.target;
        // Because this.target is nulled before the fields are cleared, any later unbind() call
        // hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtName = null;
        target.mLineName = null;
        target.mEtPhoneNum = null;
        target.mLinePhone = null;
        target.mEtPassWord = null;
        target.mLinePassword = null;
        target.mEtSecurityCode = null;
        target.mTvGetCode = null;
        target.mBtConfirm = null;
        target.mCbSelectStatement = null;
        target.mTvServiceTerms = null;
        target.mScrollView = null;

        // Removing the listeners stops them from calling onViewClicked on a fragment whose view
        // fields are now null.
        viewGetSecurityCode.setOnClickListener(null);
        viewGetSecurityCode = null;
        viewRegisterConfirm.setOnClickListener(null);
        viewRegisterConfirm = null;
        viewServiceTerms.setOnClickListener(null);
        viewServiceTerms = null;
        viewSelectStatementLay.setOnClickListener(null);
        viewSelectStatementLay = null;
    }
}
