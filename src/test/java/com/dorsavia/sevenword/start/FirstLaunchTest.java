/*
 * Drives WelcomeActivity as on a fresh install. The agreement text is showing and its links open
 * ServiceTermsActivity. Agreeing hides it, sets the PreferenceService init flag and shows a
 * three-page guide. Dragging past the last page then starts RegisterLoginActivity and finishes the
 * welcome screen, and the login screen built from that intent shows the login button but not the
 * register one. Refusing instead finishes the activity and leaves the flag unset.
 */
package com.dorsavia.sevenword.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.ServiceTermsActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first launch: the service-agreement popup, the guide, and on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void agreeShowsGuideThenLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View decor = welcome.getWindow().getDecorView();
        TextView agreement = decor.findViewById(R.id.tv_service_agreement);
        assertTrue(agreement.isShown());

        // the two links in the agreement text open the terms
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text carries exactly two ClickableSpans. Only the first is clicked, and
        // Jobs.nextStarted is given ServiceTermsActivity as the screen expected next.
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        Jobs.nextStarted(ServiceTermsActivity.class);

        decor.findViewById(R.id.tv_agree).performClick();
        assertFalse(agreement.isShown());
        // Agreeing sets the init flag that disagreeFinishes checks stays unset after a refusal.
        assertTrue(PreferenceService.getInstance().isInit());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rl_guide).getVisibility());
        ViewPager guide = welcome.findViewById(R.id.vp_guide);
        assertEquals(3, guide.getAdapter().getCount());

        // swiping on past the last page goes on to log in; with no saved account, to the login screen
        guide.setCurrentItem(2, false);
        // the current page's dot stands out from the others
        assertNotEquals(dotColour(welcome, R.id.iv_dot1), dotColour(welcome, R.id.iv_dot3));
        // A fake drag of -100 px moves the pages left, as a swipe toward a following page would.
        // From page 2 there is none, and the activity answers by starting RegisterLoginActivity
        // and finishing.
        guide.beginFakeDrag();
        guide.fakeDragBy(-100);
        guide.endFakeDrag();
        Intent next = Jobs.nextStarted(RegisterLoginActivity.class);
        assertTrue(welcome.isFinishing());

        // The login screen is built from the same Intent the welcome screen started, so whatever
        // it carries reaches the new activity.
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.bt_login_confirm).isShown());
        assertFalse(login.findViewById(R.id.bt_register_confirm).isShown());
    }

    private static int dotColour(WelcomeActivity welcome, int id) {
        // Reads the fill colour of the dot's GradientDrawable, so dots are told apart by colour
        // alone. The cast fails if a dot's drawable is of another kind.
        return ((GradientDrawable) ((ImageView) welcome.findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void disagreeFinishes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.getWindow().getDecorView().findViewById(R.id.tv_disagree).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(PreferenceService.getInstance().isInit());
    }
}
