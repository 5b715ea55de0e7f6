/*
 * Shares one Servers instance across the class. The test takes the SMS code from the server's
 * store for the phone, not from a message. It checks three outcomes: the reset and login
 * activities both finish, the saved password is the new hash, and the server refuses the old one.
 */
package com.dorsavia.sevenword.jobs.account;

import static com.dorsavia.sevenword.jobs.account.Account.tap;
import static com.dorsavia.sevenword.jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.ForgotPasswordActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset the password from the login page: an SMS code (type 3), forgetPwd, then log in and open MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static Servers servers;

    @BeforeClass
    public static void servers() {
        // This starts once before any test, so the server setting exists before the application
        // starts.
        servers = Jobs.servers();
    }

    @Test
    public void resetPasswordSignsIn() {
        String phone = "13900000301";
        // Registration uses the app's own requests, so the account exists on the server before any
        // screen opens.
        Account.register(servers, phone, "Lima", "oldpass1");
        RegisterLoginActivity screen = Account.openLoginScreen();
        View page = Account.page(screen, "login");
        // the link shows in the password mode
        tap(page, R.id.tv_message_login);
        tap(page, R.id.tv_forget_pd);
        Intent intent = Jobs.nextStarted(ForgotPasswordActivity.class);
        // Request code 1 is the one that receiveResult answers below.
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        View root = forgot.getWindow().getDecorView();
        type(root, R.id.et_phone_num, phone);
        tap(root, R.id.tv_get_security_code);
        // A code exists in the store only once the get-code request has reached the server, so
        // this waits on the server rather than on the screen.
        Jobs.until(() -> servers.store.pin(phone) != null);
        // the resend wait holds while the number is edited back to eleven digits
        TextView getCode = root.findViewById(R.id.tv_get_security_code);
        // The countdown label ending shows that the resend wait has started before the number is
        // edited.
        Jobs.until(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        type(root, R.id.et_phone_num, phone.substring(0, 10));
        type(root, R.id.et_phone_num, phone);
        // This checks clickability, the same property tap asserts, so tapping the button now would
        // fail.
        assertFalse(getCode.isClickable());
        type(root, R.id.et_security_code, servers.store.pin(phone));
        type(root, R.id.et_pass_word, "newpass1");
        tap(root, R.id.bt_confirm);
        Jobs.nextStarted(MainActivity.class);
        assertTrue(forgot.isFinishing());
        // The result code set before finish stays readable through the shadow after the activity
        // finishes.
        assertEquals(1, shadowOf(forgot).getResultCode());
        // the login screen, answered, closes too
        shadowOf(screen).receiveResult(intent, shadowOf(forgot).getResultCode(), null);
        assertTrue(screen.isFinishing());

        // Builds md5(phone + md5(password)), the same form the login request sends.
        String saved = CommonUtils.password2Md5(phone + CommonUtils.password2Md5("newpass1"));
        assertEquals(saved, PreferenceService.getInstance().getLoginPass());
        String old = CommonUtils.password2Md5(phone + CommonUtils.password2Md5("oldpass1"));
        // A failed login with the old hash shows that the server no longer accepts the previous
        // password.
        assertFalse(Account.call(cb -> CtrlApiUser.login(this, phone, old, "0", cb)).isSuccess());
    }
}
