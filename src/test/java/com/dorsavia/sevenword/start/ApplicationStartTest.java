package com.dorsavia.sevenword.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.module.LoadMoreModuleConfig;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.activity.ForgotPasswordActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.ServiceTermsActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.view.CustomLoadMoreView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xcrash.XCrash;

/** BaseApplication's work: server setting, routes from router.json, the database, then (on idle) crash reporting and the load-more view. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * Fetched once for the class, so the expected URLs can be built from its control and pay
     * ports.
     */
    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    @Test
    public void applicationSetsUp() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // BaseApplication keeps a static instance, and it must be the same object Robolectric
        // created for this test.
        assertEquals(app, BaseApplication.getInstance());
        assertEquals("http://127.0.0.1:" + servers.controlPort + "/", CtrlServerConfig.getInstance().getBaseUrl());
        assertEquals("http://127.0.0.1:" + servers.payPort + "/", CtrlServerConfig.getInstance().getPayUrl());

        PageRouter router = PageRouter.getInstance();
        assertEquals(RegisterLoginActivity.class, router.build("ctrl://register.login").getDestination());
        assertEquals(ForgotPasswordActivity.class, router.build("ctrl://forgot.password").getDestination());
        assertEquals(ServiceTermsActivity.class, router.build("ctrl://service.terms").getDestination());
        // The route depends on the scheme as well as the path: the login path under another scheme
        // has no destination, just as an unknown ctrl path has none.
        assertNull(router.build("dorsavia://register.login").getDestination());
        assertNull(router.build("ctrl://no.such.page").getDestination());

        UserEntity user = new UserEntity();
        user.userId = "4242";
        user.phoneNumber = "13900004242";
        assertTrue(DBManager.saveUser(user));
        // The saved row is found again by its phone number and comes back with the same userId.
        assertEquals("4242", DBManager.getUserByPhone("13900004242").userId);

        // the work deferred to the first idle moment, after the main looper's next message
        LoadMoreModuleConfig.setDefLoadMoreView(new SimpleLoadMoreView());
        // A plain SimpleLoadMoreView was set just before, so the instanceof check can pass only if
        // the deferred work replaced it. The empty post gives the looper a message to run, and
        // idle() then runs the queue through to the idle point.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoadMoreModuleConfig.getDefLoadMoreView() instanceof CustomLoadMoreView);
        assertTrue(XCrash.getLogDir().endsWith("/tombstones"));
    }
}
