/*
 * Bottom sheet with a text field for a custom amount. The confirm button and the keyboard's Done
 * action both pass the field's current text to EidtBottomPopClick. setJinE prefills the field, and
 * the hint changes with focus, clear and dismiss. Views and listeners are wired in onShow, so they
 * are set up again on every showing.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.dorsavia.sevenword.R;

/**
 * 底部弹出的自定义金额输入框
 */
public class CustomEditTextBottomPopup extends BottomPopupView implements TextView.OnEditorActionListener {

    private String jinE;
    private EditText viewById;

    public CustomEditTextBottomPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onShow() {
        super.onShow();

        // The field is cached here, so clear and onDismiss depend on the popup having been shown
        // at least once; before that, clear does nothing.
        viewById=(EditText) findViewById(R.id.et_text);
        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eidtBottomPopClick!=null){
                    eidtBottomPopClick.onConFirm(getComment());
                }
            }
        });
        final EditText viewById = this.viewById;


        if (viewById.isFocused()) {
            viewById.setHint("");
        } else {
            viewById.setHint("请输入要充值的自定义定额");
        }

        viewById.setOnEditorActionListener(this);

        // 获取焦点监听
        viewById.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus clears the hint; losing focus leaves it as it was.
                if (b) {  // 判断是否是焦点，是获得，否消失
                    viewById.setHint("");
                }
            }
        });
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
    }

    /**
     * Looks the field up directly instead of using the cached one, so it does not need a prior
     * showing. Example: "￥50" fills in "50"; an empty value or the literal "自定义金额" leaves the
     * field as it was.
     */
    public void setJinE(String jinE) {
        this.jinE = jinE;
        EditText viewById1 =(EditText) findViewById(R.id.et_text);

        //金额非空 和非"自定义金额" 时填入，去掉开头的"￥"
        if (!TextUtils.isEmpty(jinE) && !"自定义金额".equals(jinE)) {
            if(jinE.startsWith("￥")){
                viewById1.setText(jinE.substring(1,jinE.length()));
            }else{
                viewById1.setText(jinE);
            }

        }

    }

    public void clear() {
        if (viewById != null) {
            viewById.setHint("自定义金额");
            viewById.setText("");
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        // A text left empty gets the longer prompt hint back; a non-empty amount is kept for the
        // next showing.
        if(TextUtils.isEmpty(viewById.getText().toString())){
            viewById.setHint("请输入要充值的金额");
            viewById.setText("");
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_edittext_bottom_popup;
    }

    /**
     * Returns the raw text, untrimmed and possibly empty; no number check is made here.
     */
    public String getComment() {
        return  ((EditText) findViewById(R.id.et_text)).getText().toString();
    }

    EidtBottomPopClick eidtBottomPopClick;

    public CustomEditTextBottomPopup setEidtBottomPopClick(EidtBottomPopClick eidtBottomPopClick) {
        this.eidtBottomPopClick = eidtBottomPopClick;
        return this;
    }

    /**
     * Called when an action is being performed.
     *
     * @param v        The view that was clicked.
     * @param actionId Identifier of the action.  This will be either the
     *                 identifier you supplied, or {@link EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter key
     *                 being pressed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE){
            if (eidtBottomPopClick!=null){
                eidtBottomPopClick.onConFirm(getComment());
            }
        }
        // Every action is reported as handled, so the editor's default behaviour for Done and
        // other actions does not run.
        return true;
    }

    public interface EidtBottomPopClick{
        void onConFirm(String text);
    }
}
