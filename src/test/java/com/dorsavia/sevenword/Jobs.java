package com.dorsavia.sevenword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Test support for the job tests: the stand-in servers, a main looper that runs until a condition holds (the app's
 * HTTP and socket replies arrive on other threads and are posted back to it), and the start as the program does it.
 * Call {@link #servers()} from a static block or @BeforeClass, so the setting is there before BaseApplication starts.
 */
public final class Jobs {
    private Jobs() {
    }

    public static Servers servers() {
        return Servers.start();
    }

    /** Runs the main looper, its due tasks and the clock, until the condition holds or 15 s have passed. */
    public static void until(BooleanSupplier condition) {
        // A wall-clock deadline, because the replies come from real threads while the looper clock
        // only moves when advanced here.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Due work runs first, so a condition already met by posted work returns without
            // moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Advancing the clock fires delayed posts such as countdowns and timeouts. The sleep
            // gives the network threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app started, checked against the expected class. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        // It waits first, because the start usually follows a reply that is handled on the main
        // looper.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Logs in on this device through the app's own request (so the server knows the device) and saves the account
     * the way LoginFragment does after a login, as a later launch finds it.
     */
    public static void saveAccount(String phone, String password) {
        AtomicBoolean done = new AtomicBoolean();
        // The password goes as md5(phone + md5(password)).
        CtrlApiUser.login(Jobs.class, phone, CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password)), "0",
                new RequestCallback<BaseResponse<LoginInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginInfo> response) {
                        assertTrue(response.getErrorMsg(), response.isSuccess());
                        done.set(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown on whatever thread delivers the error, so it may only show up as
                        // the timeout of until.
                        throw new AssertionError(e);
                    }
                });
        until(done::get);
        PreferenceService p = PreferenceService.getInstance();
        // Marks the first start as done, so the launch counts as a later one, as in
        // Account.openLoginScreen.
        p.setInit(true);
        p.setSelfLogin(true);
        p.setMessageLogin(false);
        p.setLoginPhone(phone);
        p.setLoginPass(phone + CommonUtils.password2Md5(password));
    }

    /** Launches WelcomeActivity with a saved account; its automatic login opens MainActivity, which is started. */
    public static <T extends Activity> ActivityController<T> startSignedIn(String phone, String password, Class<T> main) {
        saveAccount(phone, password);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The main activity is built from the intent that the welcome screen started, so its
        // extras reach it.
        Intent intent = nextStarted(main);
        // The welcome screen is left paused and stopped, as it would be behind the started
        // activity.
        welcome.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(main, intent).setup();
        // Lets work posted during setup, such as first requests, run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
