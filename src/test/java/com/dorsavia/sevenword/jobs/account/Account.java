package com.dorsavia.sevenword.jobs.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.ToastPop;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Steps the account tests share: the login screen as the start opens it, taps, typing, the app's toast. */
final class Account {
    private Account() {
    }

    /** A later launch with no saved account: WelcomeActivity routes to the login screen, which is started. */
    static RegisterLoginActivity openLoginScreen() {
        // Marks the first start as done, so WelcomeActivity handles this as a later launch.
        PreferenceService.getInstance().setInit(true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The screen is built from the intent WelcomeActivity started, so its extras reach it.
        return Robolectric.buildActivity(RegisterLoginActivity.class, Jobs.nextStarted(RegisterLoginActivity.class))
                .setup().get();
    }

    /** A user's tap: only on a shown, clickable view. */
    static void tap(View view) {
        // performClick runs the listener without these checks, so they keep the step to what a
        // user could do.
        assertTrue("not shown", view.isShown());
        assertTrue("not clickable", view.isClickable());
        view.performClick();
        // Runs the work the click posted, so its effects are in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires the field's text watchers as typing would, but nothing focuses the field
     * first.
     */
    static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    static void type(View root, int id, String text) {
        type(root.findViewById(id), text);
    }

    /** The view of the login ("login") or register ("register") page of the login screen. */
    static View page(RegisterLoginActivity screen, String tag) {
        // Throws NullPointerException when no fragment with that tag exists yet.
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The text of the app's toast popup on this screen, or null when none shows. */
    static String toast(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Only the decor view's direct children are searched.
            if (decor.getChildAt(i) instanceof ToastPop && ((ToastPop) decor.getChildAt(i)).isShow()) {
                return ((TextView) decor.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
            }
        }
        return null;
    }

    /** Sends one of the app's requests and waits for the server's reply. */
    static <T> BaseResponse<T> call(Consumer<RequestCallback<BaseResponse<T>>> request) {
        AtomicReference<BaseResponse<T>> reply = new AtomicReference<>();
        request.accept(new RequestCallback<BaseResponse<T>>() {
            @Override
            public void onSuccess(BaseResponse<T> response) {
                reply.set(response);
            }

            @Override
            public void onError(Throwable e) {
                // Thrown on whatever thread delivers the error, so it may only show up as the
                // timeout of Jobs.until.
                throw new AssertionError(e);
            }
        });
        Jobs.until(() -> reply.get() != null);
        return reply.get();
    }

    /** Registers a new account through the app's requests (an SMS code, then regist), for the jobs that need one. */
    static void register(Servers servers, String phone, String callSign, String password) {
        // Type "1" asks for the register code, which the server then holds for this phone.
        call(cb -> CtrlApiUser.getVerifyCode(Account.class, phone, "1", cb));
        // The code is read back from servers.store, since register needs the one just issued.
        BaseResponse<Object> reply = call(cb -> CtrlApiUser.register(Account.class, callSign, phone,
                servers.store.pin(phone), CommonUtils.password2Md5(password), cb));
        assertTrue(reply.getErrorMsg(), reply.isSuccess());
    }
}
