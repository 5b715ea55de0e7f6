/*
 * Walks the whole settings tab of a signed-in account: the first-start keep-alive guide, the
 * profile values loaded from the control server, the toggles, nickname, avatar, report period and
 * no-disturb times, and two entries that open other screens. Every change goes through the views
 * as a user would. At the end Support.login signs in again to read what the server stored. All
 * steps run in order on one MainActivity and one SettingFragment, and the final checks depend on
 * the earlier steps, such as the name "Alfa" and the period "5分钟".
 */
package com.dorsavia.sevenword.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.ConsumeActivity;
import com.dorsavia.sevenword.activity.FMActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.NoDisturbTime;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The settings tab, from the start with a signed-in account, against the stand-in control server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void settingsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before start, so the activity finds both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Jobs.startSignedIn("13800000001", "123456", MainActivity.class);
        MainActivity main = controller.get();
        View decor = main.getWindow().getDecorView();

        // the keep-alive guide on the first start: its button opens the app's permission page
        Jobs.until(() -> decor.findViewById(R.id.tvGoPower) != null);
        decor.findViewById(R.id.tvGoPower).performClick();
        Intent permissions = Support.started(
                intent -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()));
        // The guide's button must open this app's own details page, whose data is "package:" plus
        // the package name.
        assertEquals(Uri.parse("package:" + app.getPackageName()), permissions.getData());
        // Pausing and resuming plays the return from the system page; after it the guide has to be
        // gone.
        controller.pause().resume();
        Jobs.until(() -> decor.findViewById(R.id.tvGoPower) == null);

        TabLayout tabs = main.findViewById(R.id.mTabLay);
        // The main screen opens on tab 2. Tab 4 is settings, and the fragment list follows the tab
        // order, so index 4 is the SettingFragment.
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(4).select();
        SettingFragment f = (SettingFragment) main.getmFragmentList().get(4);
        // The nickname is waited for; once it shows, the balance, period and version loaded with
        // it are asserted directly.
        Jobs.until(() -> "Alpha".equals(f.mNickNameLay.getRightTextString()));
        assertEquals("50.00元", f.tv_money.getText().toString());
        assertEquals("1分钟", f.mShareLay.getRightTextString());
        assertEquals("PLTA(A)V1.2.6_230823RC", text(f.mVersionLay, R.id.mRightText));

        // the toggles (broadcast starts on, the others as the login gave them)
        for (View toggle : new View[] {f.mBroadcasting, f.mListenBurn, f.m1V1, f.mListenChannel, f.mPublicName}) {
            Thread.sleep(510); // taps closer than 500 ms are dropped
            toggle.performClick();
            Jobs.until(() -> true);
        }
        // Each toggle was tapped once; broadcast now reads off and the other four on.
        assertTrue(!f.mBroadcasting.isRightToggle() && f.mListenBurn.isRightToggle() && !f.m1V1.isRightToggle()
                && f.mListenChannel.isRightToggle() && f.mPublicName.isRightToggle());

        // a toggle's "?" tells what it does
        f.mListenBurn.findViewById(R.id.ll_detail).performClick();
        assertTrue(f.centerPop.isShow());
        assertEquals("「听后即焚」功能介绍", text(f.centerPop, R.id.tvChannelName));
        f.centerPop.findViewById(R.id.tv_back).performClick();

        // the nickname: typed, then saved when the keyboard closes
        f.mNickNameLay.performClick();
        f.mNickNameLay.getRightEditText().setText("Alfa");
        keyboardOpensAndCloses(main);
        // The name typed into the edit field is what the row shows once the keyboard has closed.
        assertEquals("Alfa", f.mNickNameLay.getRightTextString());

        // the avatar: the photo choice, the picker's answer, the upload, the new picture shown
        f.mAvatarLay.performClick();
        Jobs.until(() -> decor.findViewById(R.id.mPhotoBtn) != null);
        decor.findViewById(R.id.mPhotoBtn).performClick();
        Jobs.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app.getCacheDir(), "picked.png");
        // A 40×30 RGB PNG written to the cache dir is handed back as the picker's result, by file
        // URI.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView avatar = f.mAvatarLay.findViewById(R.id.mRightImg);
        // The avatar counts as replaced once its drawable no longer comes from the defaultavatar
        // resource.
        Jobs.until(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.defaultavatar);

        // the report period
        f.mShareLay.findViewById(R.id.mRightIcon).performClick();
        RecyclerView periods = f.mSharePopupView.findViewById(R.id.mDataRv);
        // Six periods are offered; position 4 is 5 minutes, saved later as tm 300000, that is 5 ×
        // 60 × 1000 milliseconds.
        Jobs.until(() -> periods.getChildCount() == 6);
        periods.getChildAt(4).findViewById(R.id.mTitleTxt).performClick();
        assertEquals("5分钟", f.mShareLay.getRightTextString());

        // no disturb on Saturday and Sunday, 22:00 to 07:30 the next day
        f.mNoDisturbLay.performClick();
        Jobs.until(() -> decor.findViewById(R.id.tab_week) != null);
        TabLayout week = decor.findViewById(R.id.tab_week);
        // Week tabs 5 and 6 are Saturday and Sunday, shown together as 休息日 and saved as week "六日".
        week.getTabAt(5).view.performClick();
        week.getTabAt(6).view.performClick();
        // Wheel positions 22 and 7 set the start and end hours; position 2 on the end minute wheel
        // gives the :30 in the expected text.
        Support.drag(decor.findViewById(R.id.wheel_start_left), 22);
        Support.drag(decor.findViewById(R.id.wheel_end_left), 7);
        Support.drag(decor.findViewById(R.id.wheel_end_right), 2);
        decor.findViewById(R.id.tv_enter).performClick();
        assertEquals("休息日\n22:00-次日07:30", text(f.mNoDisturbLay, R.id.mRightText));

        // the advert opens its link in the app; the fast-channel entry opens FMActivity
        f.mBuyLay.performClick();
        Intent advert = Support.started(of(ConsumeActivity.class));
        // The advert's URL extra must point at the control server's port.
        assertEquals(Jobs.servers().controlPort, Uri.parse(advert.getStringExtra("URL")).getPort());
        f.mFastLay.performClick();
        Support.started(of(FMActivity.class));

        // what the server kept, as the next login reads it
        LoginInfo saved = Support.login("13800000001");
        assertEquals("Alfa", saved.getName());
        // The uploaded avatar must exist as a file under the server root's avatar folder, named by
        // the img value from the new login.
        assertTrue(new File(Jobs.servers().root, "avatar/" + saved.getImg()).isFile());
        assertEquals("1024", saved.getState()); // listen-burn bit on, broadcast bit off
        assertEquals("0", saved.getIsDirect());
        assertEquals("1", saved.getListen());
        assertEquals("1", saved.getIsOpenName());
        assertEquals("300000", saved.getTm());
        NoDisturbTime noDisturb = new Gson().fromJson(saved.getNo_speak(), NoDisturbTime.class);
        // Times are stored as seconds from midnight: 22 × 3600 = 79200 for 22:00, and 7 × 3600 +
        // 30 × 60 = 27000 for 07:30.
        assertTrue("六日".equals(noDisturb.getWeek()) && noDisturb.getStart() == 79200 && noDisturb.getEnd() == 27000);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Matches an intent aimed at the given activity class by name; an intent with no component,
     * such as the settings-page one, gives false instead of throwing.
     */
    private static Predicate<Intent> of(Class<?> activity) {
        return intent -> intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName());
    }

    /** The window shrinks for the soft keyboard and grows back when it closes. */
    private static void keyboardOpensAndCloses(Activity activity) {
        // Moves the decor's bottom edge 600 px out and back, dispatching a global layout pass on
        // the content view after each move, so a listener on the window's size sees one change and
        // then the return; Jobs.until then runs once before the caller reads the row.
        View decor = activity.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        int bottom = decor.getBottom();
        decor.setBottom(bottom + 600);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.setBottom(bottom);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        Jobs.until(() -> true);
    }
}
