/*
 * Taps each terms link in turn and requires ServiceTermsActivity to be the next activity started
 * after each tap. The links are on the login page, on the register page (which appears only after
 * its tab is tapped), on ForgotPasswordActivity and in the privacy row of a signed-in
 * MainActivity. Last, it builds ServiceTermsActivity by itself to check that its back button
 * finishes it.
 */
package com.dorsavia.sevenword.jobs.account;

import static com.dorsavia.sevenword.jobs.account.Account.tap;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.ForgotPasswordActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.ServiceTermsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Read the terms: ServiceTermsActivity opens from the login, register and reset screens and from Settings (the
 * agreement popup's links: FirstLaunchTest), and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @BeforeClass
    public static void servers() {
        // The servers only need to be running for the sign-in; the returned instance is not kept.
        Jobs.servers();
    }

    /**
     * Taps a link and requires the terms screen to be the next activity started; the links only
     * start intents, and no terms screen opened by them is closed here.
     */
    private static void opensTerms(View link) {
        tap(link);
        Jobs.nextStarted(ServiceTermsActivity.class);
    }

    @Test
    public void termsOpenFromEveryScreen() {
        RegisterLoginActivity screen = Account.openLoginScreen();
        View login = Account.page(screen, "login");
        opensTerms(login.findViewById(R.id.tv_service_terms));
        // The login page carries two links, and both must open the terms.
        opensTerms(login.findViewById(R.id.tv_service));
        tap(screen.findViewById(R.id.tv_register_tab));
        opensTerms(Account.page(screen, "register").findViewById(R.id.tv_service_terms));
        // The reset screen is built on its own, not reached through the login screen.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        opensTerms(forgot.findViewById(R.id.tv_service_terms));

        MainActivity main = Jobs.startSignedIn("13800000003", "123456", MainActivity.class).get();
        opensTerms(main.findViewById(R.id.rl_privacy));

        // A terms screen is built directly to test its back button.
        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class).setup().get();
        tap(terms.findViewById(R.id.mBackBtn));
        assertTrue(terms.isFinishing());
    }
}
