package com.dorsavia.sevenword.start;

import static org.junit.Assert.assertEquals;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A later launch with a saved account logs in by itself and reaches MainActivity with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void savedAccountReachesMain() {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        assertEquals(5, tabs.getTabCount());
        // the talk tab, selected a moment after the start
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
    }
}
