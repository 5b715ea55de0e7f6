/*
 * Drives the login page of RegisterLoginActivity with taps and typing through the Account helpers,
 * then checks what a login leaves behind: the next activity started, the PreferenceService values
 * and the channels saved in the database. The stub servers from Jobs.servers are fetched once for
 * the class and shared by every test, and SMS codes are read back from their store. passwordLogin
 * is the shared path for password logins. fastSlotsFollowTheChannelList first seeds the server
 * with direct CtrlApiUser calls and then logs in through that path.
 */
package com.dorsavia.sevenword.jobs.account;

import static com.dorsavia.sevenword.jobs.account.Account.tap;
import static com.dorsavia.sevenword.jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Log in on the login page, with a password or an SMS code: login, the channel list saved, MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
public class LoginTest {

    /**
     * Set once in servers() before any test runs, then read by the tests that need the SMS codes
     * the stub store keeps.
     */
    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    /** Logs in on the login page with a password; the terms must be agreed first. */
    private static RegisterLoginActivity passwordLogin(String phone, String password) {
        RegisterLoginActivity screen = Account.openLoginScreen();
        View page = Account.page(screen, "login");
        // Switches the page from SMS-code login to password login, so the password field is typed
        // only after this tap.
        tap(page, R.id.tv_message_login);
        type(page, R.id.et_phone_num, phone);
        type(page, R.id.et_pass_word, password);
        tap(page, R.id.bt_login_confirm);
        // The first confirm comes before the terms box is ticked, so it must give the toast and no
        // login.
        assertEquals("请勾选同意后再进行登录", Account.toast(screen));
        tap(page, R.id.tv_service_select);
        tap(page, R.id.bt_login_confirm);
        // MainActivity must be the next activity started, so the caller can check the preferences
        // the login reply filled in.
        Jobs.nextStarted(MainActivity.class);
        return screen;
    }

    @Test
    public void passwordLoginOpensMain() {
        // The screen must be finishing once MainActivity has opened.
        assertTrue(passwordLogin("13800000001", "123456").isFinishing());

        PreferenceService p = PreferenceService.getInstance();
        // The stub server answers this phone with user 1001.
        assertEquals("1001", p.getUserId());
        assertFalse(p.isMessageLogin());
        // the key the automatic login sends and the server checks: md5hex(phone + md5hex(password))
        assertEquals("da5ccab293e1fb3d20fefab1064ca436", p.getLoginPass());
        // the channel list of the reply, saved to the database: the public channels and the user's own
        List<String> saved = new ArrayList<>();
        // Reads the channels stored for user 1001 and keeps only their ids for the comparison.
        for (ChannelEntity c : DBManager.getAllChannelList("1001")) {
            saved.add(c.channelId);
        }
        // containsAll rather than equals, since further channels may be saved too; the list is the
        // message, so a failure shows what was stored.
        assertTrue(saved.toString(), saved.containsAll(List.of("1", "2", "3", "10001")));
    }

    @Test
    public void codeLoginOpensMainAndLaterLaunchesUseTheToken() {
        String phone = "13800000002";
        RegisterLoginActivity screen = Account.openLoginScreen();
        View page = Account.page(screen, "login");
        type(page, R.id.et_phone_num, phone);
        tap(page, R.id.tv_get_security_code);
        // The SMS request is answered asynchronously, so the test waits until the stub store holds
        // a code for this phone and then types that same code.
        Jobs.until(() -> servers.store.pin(phone) != null);
        type(page, R.id.et_verify_code, servers.store.pin(phone));
        // The terms are ticked before confirming, so this login needs only one confirm.
        tap(page, R.id.tv_service_select);
        tap(page, R.id.bt_login_confirm);
        Jobs.nextStarted(MainActivity.class);
        // Code login is recorded in the preferences, unlike the password path where the flag stays
        // false.
        assertTrue(PreferenceService.getInstance().isMessageLogin());

        // the code is spent: a later launch logs in with the saved token (login type 3)
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The relaunch must reach MainActivity again without showing the login page.
        Jobs.nextStarted(MainActivity.class);
    }

    @Test
    public void wrongInputGivesTheCodesMessages() {
        RegisterLoginActivity screen = Account.openLoginScreen();
        View page = Account.page(screen, "login");
        View phone = page.findViewById(R.id.et_phone_num);
        // an empty phone field, left
        phone.requestFocus();
        page.findViewById(R.id.et_verify_code).requestFocus();
        // Moving the focus away from the empty phone field must raise the empty-phone toast.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(phone, "1380000");
        // Seven digits are too short, so neither the code button nor the confirm button can be
        // tapped.
        assertFalse(page.findViewById(R.id.tv_get_security_code).isClickable());
        assertFalse(page.findViewById(R.id.bt_login_confirm).isClickable());

        // The terms are ticked here, so the later confirms are judged only on the phone, the code
        // and the password.
        tap(page, R.id.tv_service_select);
        type(phone, "13800000001");
        // a code of at least 4 digits
        type(page, R.id.et_verify_code, "000");
        // Three digits are under the minimum of four, so confirm stays unclickable.
        assertFalse(page.findViewById(R.id.bt_login_confirm).isClickable());
        // Six zeros pass the length rule but are not the code the server sent. The server rejects
        // them, and the toast is awaited because its reply is asynchronous.
        type(page, R.id.et_verify_code, "000000");
        tap(page, R.id.bt_login_confirm);
        Jobs.until(() -> "验证码错误，请重新输入!".equals(Account.toast(screen)));

        tap(page, R.id.tv_message_login);
        // In password mode the password field is still empty, so confirm is unclickable again.
        assertFalse(page.findViewById(R.id.bt_login_confirm).isClickable());
        // A wrong password for the phone that logs in with 123456 in passwordLoginOpensMain.
        type(page, R.id.et_pass_word, "654321");
        tap(page, R.id.bt_login_confirm);
        Jobs.until(() -> "手机号或密码错误，请确认后输入！".equals(Account.toast(screen)));
        // Neither failed login leaves the login screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fastSlotsFollowTheChannelList() {
        String phone = "13900000201";
        String password = "pass1234";
        // A fresh account, so fast slots saved by other tests cannot interfere.
        Account.register(servers, phone, "Kilo", password);
        // slots saved on another device: channel 1 under an old name, and a channel since gone
        BaseResponse<LoginInfo> other = Account.call(cb -> CtrlApiUser.login(this, phone,
                CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password)), "0", cb));
        // The user id comes from a direct API login with the key the app sends (md5 of the phone
        // followed by md5 of the password). Two fast slots are then saved through setUserSetting:
        // channel 1 under a stale name, and channel 99999, which is not in the channel list.
        Account.call(cb -> CtrlApiUser.setUserSetting(this, other.getData().getUserId(), "",
                "[{\"id\":\"1\",\"name\":\"old\"},{\"id\":\"99999\",\"name\":\"gone\"}]", "", "", cb));

        // The app's own login must reconcile these saved slots with the channel list in its reply.
        passwordLogin(phone, password);
        PreferenceService p = PreferenceService.getInstance();
        assertEquals("1", p.getFastChannel(0).getId());
        // Slot 0 keeps channel 1 but takes the list's name, Lobby, in place of old.
        assertEquals("Lobby", p.getFastChannel(0).getName());
        // Channel 99999 is not in the list, so slot 1 is left empty rather than kept.
        assertNull(p.getFastChannel(1));
    }
}
