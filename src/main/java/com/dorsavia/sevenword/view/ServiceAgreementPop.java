/*
 * Centered agreement dialog whose agree and disagree buttons report to an OnPopClick callback and
 * then close the dialog. Two ten-character ranges near the end of the agreement string are made
 * tappable, and tapping either one opens the service-terms page through PageRouter.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.router.PageRouter;

public class ServiceAgreementPop extends CenterPopupView {

    private OnPopClick mOnPopClick;

    public ServiceAgreementPop(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The callback runs before dismiss, and with no callback set the dialog still closes.
        findViewById(R.id.tv_disagree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPopClick != null) {
                    mOnPopClick.disagree();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPopClick != null) {
                    mOnPopClick.agree();
                }
                dismiss();
            }
        });

        setText(findViewById(R.id.tv_service_agreement));
    }

    private void setText(TextView textView) {
        String str = getContext().getString(R.string.service_agreement);
        SpannableString spanText = new SpannableString(str);
        // Offsets count back from the end of the string: for a 100-character string the spans
        // cover 81 to 90 and 70 to 79 (end exclusive). The string must be at least 30 characters
        // long or setSpan throws IndexOutOfBoundsException.
        spanText.setSpan(new ClickText(), str.length() - 19, str.length() - 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ClickText(), str.length() - 30, str.length() - 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
        // LinkMovementMethod is what delivers taps to a ClickableSpan; without it the spans would
        // only change color.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets the agree/disagree callback and returns the popup for chaining; it overloads
     * View.setOnClickListener by taking OnPopClick.
     */
    public ServiceAgreementPop setOnClickListener(OnPopClick mOnPopClick) {
        this.mOnPopClick = mOnPopClick;
        return this;
    }

    class ClickText extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link styling with a fixed color and no underline.
            ds.setColor(getResources().getColor(R.color.color_text_2b));    //设置文字颜色
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            LogUtils.d("onClick");
            // Both spans open the same terms route.
            PageRouter.getInstance().build("ctrl://service.terms").navigation(getContext());
        }
    }
    public interface OnPopClick {

        void agree();

        void disagree();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_service_agreement;
    }
}
