package com.dorsavia.sevenword.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.stub.Servers;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A later launch with a saved account logs in by itself and reaches MainActivity with its five tabs; an update flag in
 * the login reply shows the update prompt first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {

    /**
     * Shared by both tests, so whatever one test releases on the store is still there for the next
     * unless it is put back.
     */
    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    @Test
    public void savedAccountReachesMain() {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        assertEquals(5, tabs.getTabCount());
        // the talk tab, selected a moment after the start
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
    }

    @Test
    public void updateFlagShowsPrompt() {
        Jobs.saveAccount("13800000002", "123456");
        servers.store.release(99999, "new version notes");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            View decor = welcome.getWindow().getDecorView();
            // The prompt appears only after the automatic login reply comes back, so the test
            // polls until its enter button is shown.
            Jobs.until(() -> decor.findViewById(R.id.tv_enter) != null && decor.findViewById(R.id.tv_enter).isShown());
            assertEquals("new version notes", ((TextView) decor.findViewById(R.id.tv_title)).getText().toString());
            // not now: on to the main screen
            decor.findViewById(R.id.tv_cancel).performClick();
            Jobs.nextStarted(MainActivity.class);
            assertTrue(welcome.isFinishing());
        } finally {
            // Undone even on failure, so the other test logs in without an update flag and reaches
            // MainActivity directly.
            servers.store.release(0, "");
        }
    }
}
