/*
 * Checks settings rules under Robolectric against the servers that Jobs.servers starts once per
 * class: amounts in fen turned into yuan strings, the no-disturb popup's choice and what it stores
 * in preferences, settings saved through the user API and shown by the settings tab of a later
 * signed-in start, and the two-step keep-alive guide on a Xiaomi build. The no-disturb test drives
 * one popup through several show and confirm rounds, so each round starts from the days and times
 * the previous rounds kept.
 */
package com.dorsavia.sevenword.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.RomUtils;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.entity.NoDisturbTime;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.AmountUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.MsgNoDisturbPop;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules under the settings job: fen shown as yuan, the no-disturb choice, settings read back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void balanceInYuan() {
        // 1 fen is 0.01 yuan and 1050 fen is 10.50; two decimals are kept even for zero.
        assertEquals("0.01", AmountUtils.changeF2Y(1));
        assertEquals("10.50", AmountUtils.changeF2Y(1050));
        assertEquals("0.00", AmountUtils.changeF2Y(0));
    }

    @Test
    public void noDisturbChoice() {
        // A plain AppCompatActivity hosts the popup, so the popup is checked without any app
        // screen around it.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each confirm is recorded as week|time|closed, the form the assertions below compare.
        List<String> confirmed = new ArrayList<>();
        AtomicInteger toasts = new AtomicInteger();
        BasePopupView pop = new XPopup.Builder(host).asCustom(new MsgNoDisturbPop(host)
                .setOnSelectedChange(new MsgNoDisturbPop.OnSelectedChange() {
                    @Override
                    public void onConfirm(String week, String time, boolean closed) {
                        confirmed.add(week + "|" + time + "|" + closed);
                    }

                    @Override
                    public void onShowToast(String message) {
                        toasts.incrementAndGet();
                    }
                }));
        pop.show();
        View v = host.getWindow().getDecorView();
        // Tabs 0 to 6 are Monday to Sunday (tabs 0 to 4 give the week string 一二三四五), and each tap
        // toggles a day.
        TabLayout week = v.findViewById(R.id.tab_week);

        // no day: a hint, nothing kept
        v.findViewById(R.id.tv_enter).performClick();
        assertEquals(1, toasts.get());
        // Confirming with no day chosen keeps the popup open and leaves the stored preference
        // empty.
        assertTrue(confirmed.isEmpty() && pop.isShow() && PreferenceService.getInstance().getMessageDisturb().isEmpty());

        // Monday to Friday, 08:15 to 17:45, kept in seconds of the day
        tap(week, 0, 1, 2, 3, 4);
        // Drag targets are row positions: hour rows match the hour, while minute rows 1 and 3 read
        // as 15 and 45, so the minute wheel steps by 15.
        Support.drag(v.findViewById(R.id.wheel_start_left), 8);
        Support.drag(v.findViewById(R.id.wheel_start_right), 1);
        Support.drag(v.findViewById(R.id.wheel_end_left), 17);
        Support.drag(v.findViewById(R.id.wheel_end_right), 3);
        v.findViewById(R.id.tv_enter).performClick();
        assertEquals("工作日|08:15-17:45|false", confirmed.get(0));
        // 08:15 is 8 × 3600 + 15 × 60 = 29700 seconds and 17:45 is 61200 + 2700 = 63900; the click
        // time must be a positive stamp.
        NoDisturbTime kept = kept();
        assertEquals("一二三四五", kept.getWeek());
        assertTrue(kept.getStart() == 29700 && kept.getEnd() == 63900 && kept.getClickTime() > 0 && !kept.isClose());

        // every day; an end at the start runs to the next day
        pop.show();
        // Adding Saturday and Sunday to the five kept days makes all seven, which reads as 每天; the
        // start wheels still hold 08:15 from the last round.
        tap(week, 5, 6);
        Support.drag(v.findViewById(R.id.wheel_end_left), 8);
        Support.drag(v.findViewById(R.id.wheel_end_right), 1);
        v.findViewById(R.id.tv_enter).performClick();
        assertEquals("每天|08:15-次日08:15|false", confirmed.get(1));

        // other days are named; a cancel drops what was changed since the last confirm
        pop.show();
        // These taps clear Tuesday, Wednesday, Thursday and Saturday, leaving Monday, Friday and
        // Sunday, each name followed by a space.
        tap(week, 1, 2, 3, 5);
        v.findViewById(R.id.tv_enter).performClick();
        assertEquals("周一 周五 周日 |08:15-次日08:15|false", confirmed.get(2));
        pop.show();
        // These taps would clear Monday and Friday; the cancel must restore the last confirmed
        // days for the next confirm to match.
        tap(week, 0, 4);
        v.findViewById(R.id.tv_cancel).performClick();
        pop.show();
        v.findViewById(R.id.tv_enter).performClick();
        assertEquals("周一 周五 周日 |08:15-次日08:15|false", confirmed.get(3));

        // switched off: the days stay, marked closed
        pop.show();
        v.findViewById(R.id.rb_close).performClick();
        v.findViewById(R.id.tv_enter).performClick();
        assertEquals("周一 周五 周日 |08:15-次日08:15|true", confirmed.get(4));
        assertTrue(kept().isClose());
        // A confirm with at least one day chosen dismisses the popup.
        assertFalse(pop.isShow());
    }

    @Test
    public void settingsReadBackAtStart() {
        // another device of the account saved them
        PreferenceService.getInstance().setLoginToken(Support.login("13800000003").getToken());
        NoDisturbTime time = new NoDisturbTime();
        time.setWeek("六日");
        time.setWeekTip("休息日");
        // 79200 s is 22:00 and 27000 s is 07:30, so the span crosses midnight, as the display text
        // says.
        time.setStart(79200);
        time.setEnd(27000);
        time.setDisplayTime("22:00-次日07:30");
        time.setClickTime(1);
        AtomicInteger answered = new AtomicInteger();
        // One callback serves all six calls: each success must carry a successful BaseResponse,
        // and any error fails the test.
        RequestCallback<Object> counted = new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                assertTrue(((BaseResponse<?>) response).isSuccess());
                answered.incrementAndGet();
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        };
        CtrlApiUser.updateDirect(this, "1003", true, counted);
        CtrlApiUser.updateListenChannel(this, "1003", true, counted);
        CtrlApiUser.updateShowName(this, "1003", true, counted);
        // 1800000 ms is 30 minutes, which the settings tab shows as 30分钟.
        CtrlApiUser.setFrequency(this, "1003", "1800000", counted);
        // Each setUserSetting call fills one field and leaves the others empty: first the
        // no-disturb JSON, then the last field.
        CtrlApiUser.setUserSetting(this, "1003", "", "", new Gson().toJson(time), "", counted);
        CtrlApiUser.setUserSetting(this, "1003", "", "", "", "true", counted);
        // All six answers must arrive before the app starts, so the start reads settings already
        // saved.
        Jobs.until(() -> answered.get() == 6);

        MainActivity main = Jobs.startSignedIn("13800000003", "123456", MainActivity.class).get();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        // Tab 2 is selected first once the main screen is ready; the settings fragment sits at
        // index 4.
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(4).select();
        SettingFragment f = (SettingFragment) main.getmFragmentList().get(4);
        // Waiting for the nickname gives the fragment time to load the account from the server
        // before the checks.
        Jobs.until(() -> "Charlie".equals(f.mNickNameLay.getRightTextString()));
        assertTrue(f.m1V1.isRightToggle() && f.mListenChannel.isRightToggle() && f.mPublicName.isRightToggle());
        assertTrue(SettingFragment.listenChannel && PreferenceService.getInstance().isScreenMode(false));
        assertEquals("30分钟", f.mShareLay.getRightTextString());
        assertEquals("1.00元", f.tv_money.getText().toString());
        TextView noDisturb = f.mNoDisturbLay.findViewById(R.id.mRightText);
        // The no-disturb row shows the week tip and the display time on two lines, as the other
        // device saved them.
        Jobs.until(() -> "休息日\n22:00-次日07:30".equals(noDisturb.getText().toString()));
    }

    @Test
    public void keepAliveGuideInTwoStepsOnXiaomi() throws Exception {
        // Robolectric's build fields are set to Xiaomi so the app takes the Xiaomi branch of the
        // guide.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        Field rom = RomUtils.class.getDeclaredField("bean");
        rom.setAccessible(true);
        rom.set(null, null); // RomUtils keeps the first ROM it saw
        try {
            ActivityController<MainActivity> controller = Jobs.startSignedIn("13800000002", "123456", MainActivity.class);
            View decor = controller.get().getWindow().getDecorView();
            Jobs.until(() -> decor.findViewById(R.id.tvGoPower) != null);
            // step one: the permission page
            decor.findViewById(R.id.tvGoPower).performClick();
            Support.started(intent -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()));
            // Pausing and resuming plays the return from the settings page, which moves the guide
            // on to its next step.
            controller.pause().resume();
            // step two on return: the vendor's auto-start page
            TextView guide = decor.findViewById(R.id.one);
            Jobs.until(() -> guide.getText().toString().startsWith("第二步：自启动设置"));
            decor.findViewById(R.id.tvGoPower).performClick();
            Support.started(intent -> intent.getComponent() != null
                    && "com.miui.securitycenter".equals(intent.getComponent().getPackageName()));
            controller.pause().resume();
            // After the second return the guide button is gone.
            Jobs.until(() -> decor.findViewById(R.id.tvGoPower) == null);
        } finally {
            // Cleared again so a later test detects its ROM afresh instead of keeping Xiaomi.
            rom.set(null, null);
        }
    }

    /**
     * Each click toggles the day, so tapping a selected day clears it.
     */
    private static void tap(TabLayout week, int... days) {
        for (int day : days) {
            week.getTabAt(day).view.performClick();
        }
    }

    private static NoDisturbTime kept() {
        // Reads back the no-disturb choice stored as JSON in preferences.
        return new Gson().fromJson(PreferenceService.getInstance().getMessageDisturb(), NoDisturbTime.class);
    }
}
