package com.dorsavia.sevenword.jobs.account;

import static com.dorsavia.sevenword.jobs.account.Account.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.request.user.LoginRequest;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlRequestClient;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.service.MessageService;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.velmero.httplib.entity.LogonEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

/**
 * Forced logout: the account logs in on another device. A reply with code 10005 (the old token) logs out through
 * CtrlServerConfig; the media server's logon control (type 16) logs out through Settings. Both open the login screen,
 * and a later launch on this device no longer logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    /** The account logs in on another device (its own device id), which gets a new token. */
    private static LoginInfo logInElsewhere(String phone, String password) {
        // A device id other than this one's, so the server issues a new token and this device's
        // token goes stale.
        LoginRequest request = new LoginRequest().setAccount(phone).setType("0").setDevId("another-device")
                .setPassword(CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password))).setOrder("login");
        // Sent as a raw request so that it can carry the other device id.
        BaseResponse<LoginInfo> reply = Account.call(cb -> CtrlRequestClient.getInstance()
                .requestPost(ForcedLogoutTest.class, LoginInfo.class, "api/user/login", request, cb));
        return reply.getData();
    }

    @Test
    public void expiredTokenReplyLogsOut() {
        // Each test registers its own phone number, so both can share the servers started once in
        // @BeforeClass.
        String phone = "13900000501";
        Account.register(servers, phone, "November", "pass1234");
        MainActivity main = Jobs.startSignedIn(phone, "pass1234", MainActivity.class).get();
        // From here on this device holds an outdated token.
        logInElsewhere(phone, "pass1234");
        // any request now: the listen switch in Settings
        tap(main.findViewById(R.id.mListenChannel));
        Jobs.nextStarted(RegisterLoginActivity.class);
        // MainActivity finishes when the login screen replaces it.
        assertTrue(main.isFinishing());
        // The logout empties the saved token.
        assertEquals("", PreferenceService.getInstance().getLoginToken());

        // the next launch: the device check (devVerify) fails, so no automatic login
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Jobs.nextStarted(RegisterLoginActivity.class);
        assertFalse(PreferenceService.getInstance().getSelfLogin());
    }

    @Test
    public void logonElsewhereLogsOut() throws Exception {
        String phone = "13900000502";
        Account.register(servers, phone, "Oscar", "pass1234");
        MainActivity main = Jobs.startSignedIn(phone, "pass1234", MainActivity.class).get();
        // the talk connection, which MainActivity binds
        Robolectric.buildService(MessageService.class).create();
        // Waits for the socket login, so the logon below meets a live session.
        Jobs.until(() -> MsgInteractiveManager.getInstance().isLoginSuccess);

        LoginInfo other = logInElsewhere(phone, "pass1234");
        // The other device's logon goes to the media server over its own socket, which stays open
        // until the login screen has started.
        try (Socket device = new Socket("127.0.0.1", servers.mediaPort)) {
            // getUserId is a string, so it is parsed for LogonEntity, and an id that isn't numeric
            // throws here.
            device.getOutputStream().write(new LogonEntity().setUserId(Integer.parseInt(other.getUserId()))
                    .setChannelId(1).setKey(other.getToken()).setUuid("another-device").setmCcno(other.getCcno())
                    .parse());
            Jobs.nextStarted(RegisterLoginActivity.class);
        }
        assertTrue(main.isFinishing());
        // Settings' logout, which also ends the automatic login
        assertFalse(PreferenceService.getInstance().getSelfLogin());
    }
}
