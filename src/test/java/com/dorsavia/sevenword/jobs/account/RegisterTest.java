package com.dorsavia.sevenword.jobs.account;

import static com.dorsavia.sevenword.jobs.account.Account.tap;
import static com.dorsavia.sevenword.jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register on the login screen's register page: the SMS code, regist, then the login chain to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Set once for the class; fillRegisterPage reads the issued SMS code from its store.
     */
    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    /** Fills the register page: call sign, phone, the SMS code it asks for, password. */
    private static View fillRegisterPage(RegisterLoginActivity screen, String callSign, String phone) {
        // The register page can be looked up only after switching to its tab.
        tap(screen.findViewById(R.id.tv_register_tab));
        View page = Account.page(screen, "register");
        type(page, R.id.et_name, callSign);
        type(page, R.id.et_phone_num, phone);
        tap(page, R.id.tv_get_security_code);
        // The server issues the code asynchronously, so wait until its store has one before typing
        // it.
        Jobs.until(() -> servers.store.pin(phone) != null);
        type(page, R.id.et_security_code, servers.store.pin(phone));
        // A fixed password; registerSignsIn checks that the stored key is derived from this value.
        type(page, R.id.et_pass_word, "pass1234");
        return page;
    }

    @Test
    public void registerSignsIn() {
        String phone = "13900000101";
        RegisterLoginActivity screen = Account.openLoginScreen();
        View page = fillRegisterPage(screen, "Falcon", phone);

        // the terms must be agreed first
        tap(page, R.id.bt_register_confirm);
        assertEquals("请勾选同意后再进行注册", Account.toast(screen));
        tap(page, R.id.cb_select_statementLay);
        tap(page, R.id.bt_register_confirm);
        // After regist the app logs in by itself and starts MainActivity.
        Jobs.nextStarted(MainActivity.class);
        assertTrue(screen.isFinishing());

        // the server took the call sign as the name, the phone and the code (it answers 10001/10002 otherwise), and
        // the password: the login right after used it
        PreferenceService p = PreferenceService.getInstance();
        assertEquals(phone, p.getLoginPhone());
        // The stored key is md5hex(phone + md5hex("pass1234")), the same form a password login
        // stores.
        assertEquals(CommonUtils.password2Md5(phone + CommonUtils.password2Md5("pass1234")), p.getLoginPass());
        // The user row is written asynchronously after the login, so wait for it.
        Jobs.until(() -> DBManager.getUserByPhone(phone) != null);
        UserEntity user = DBManager.getUserByPhone(phone);
        assertEquals("Falcon", user.nickName);
        // The row carries the same user id the login stored in the preferences.
        assertEquals(p.getUserId(), user.userId);
    }

    @Test
    public void takenCallSignGivesTheCodesMessage() {
        RegisterLoginActivity screen = Account.openLoginScreen();
        // "Alpha" is a call sign the server already holds.
        View page = fillRegisterPage(screen, "Alpha", "13900000102");
        tap(page, R.id.cb_select_statementLay);
        tap(page, R.id.bt_register_confirm);
        // The server's reply arrives asynchronously, so wait for its toast.
        Jobs.until(() -> "用户昵称已存在".equals(Account.toast(screen)));
        // the button works again, for another call sign
        assertTrue(page.findViewById(R.id.bt_register_confirm).isClickable());
        assertFalse(screen.isFinishing());
    }
}
