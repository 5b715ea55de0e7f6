/*
 * Signs in to MainActivity through Jobs.startSignedIn and works the two Settings rows that end a
 * session, both through confirmInSettings. Logging out must clear the self-login flag, so the next
 * WelcomeActivity launch goes to the login screen with the phone still filled in. Deleting the
 * account is checked on the server side: a direct login must then be answered with an error code.
 * The stub servers are fetched once for the class.
 */
package com.dorsavia.sevenword.jobs.account;

import static com.dorsavia.sevenword.jobs.account.Account.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out from Settings back to the login screen, and delete the account (cancelUser). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Set once before the tests and used to register the account that deleteAccountRemovesIt
     * deletes.
     */
    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    /** Taps a Settings row, then the confirm button of the popup it shows; the login screen opens. */
    private static void confirmInSettings(MainActivity main, int row) {
        tap(main.findViewById(row));
        // Taps the confirm button of the popup the row opened, looking it up from the window's
        // decor view.
        tap(main.getWindow().getDecorView().findViewById(R.id.tv_enter));
        // Both Settings actions must end on the login screen with MainActivity finishing.
        Jobs.nextStarted(RegisterLoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutReturnsToLogin() {
        MainActivity main = Jobs.startSignedIn("13800000002", "123456", MainActivity.class).get();
        confirmInSettings(main, R.id.mLogoutLay);
        // Logout turns self-login off, and that is what keeps the next launch from logging in by
        // itself.
        assertFalse(PreferenceService.getInstance().getSelfLogin());

        // the next launch does not log in by itself; the login page keeps the phone
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The login screen is built from the very intent WelcomeActivity started, so it sees the
        // same extras.
        RegisterLoginActivity screen = Robolectric.buildActivity(RegisterLoginActivity.class,
                Jobs.nextStarted(RegisterLoginActivity.class)).setup().get();
        View page = Account.page(screen, "login");
        assertEquals("13800000002", ((TextView) page.findViewById(R.id.et_phone_num)).getText().toString());
    }

    @Test
    public void deleteAccountRemovesIt() {
        String phone = "13900000401";
        // A new account is registered here, so deleting it leaves the seeded phones of the other
        // tests untouched.
        Account.register(servers, phone, "Mike", "pass1234");
        MainActivity main = Jobs.startSignedIn(phone, "pass1234", MainActivity.class).get();
        confirmInSettings(main, R.id.mUserLogoutLay);
        // The app's key derivation: md5 of the phone followed by the md5 of the password.
        String pwd = CommonUtils.password2Md5(phone + CommonUtils.password2Md5("pass1234"));
        // A login for the deleted account must be answered with code 10003 instead of user data.
        assertEquals("10003", Account.call(cb -> CtrlApiUser.login(this, phone, pwd, "0", cb)).getCode());
    }
}
