/*
 * Walks from the signed-in main screen's settings tab into the wallet and checks its ticket list
 * in both states: the unused list and level figures from the server, the used list after switching
 * through the popup, and the unused list again with no active network, filled from the database's
 * kept copy. The helpers wait for the list and the popup instead of asserting at once, because
 * both change asynchronously.
 */
package com.dorsavia.sevenword.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.WalletActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet's tickets, unused and used, from the settings tab; offline from the database. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void tickets() {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(4).select();
        main.findViewById(R.id.sl_wallet).performClick();
        // The wallet is built from the start request that the tap on the wallet row produced.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, Jobs.nextStarted(WalletActivity.class))
                .setup().get();
        RecyclerView list = wallet.findViewById(R.id.rv_wallet);

        // unused, from the server (each list ends with the footer row)
        assertEquals("3", text(wallet, R.id.tv_wallet_currentLevel));
        assertEquals("100%", text(wallet, R.id.tv_wallet_discount));
        assertTicket(list, "Evening talk", "Bravo", "10.00");

        // used
        choose(wallet, R.id.tv_bottom);
        assertEquals("已使用", text(wallet, R.id.tv_wallet_useOrNo));
        assertTicket(list, "Morning talk", "Charlie", "8.00");

        // unused again, offline: the copy the database kept
        ConnectivityManager cm = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, switching back to unused must be served from the copy kept by
        // the first load.
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(wallet, R.id.tv_top);
        assertEquals("未使用", text(wallet, R.id.tv_wallet_useOrNo));
        assertTicket(list, "Evening talk", "Bravo", "10.00");
        assertEquals("100%", text(wallet, R.id.tv_wallet_discount));
    }

    /** Opens the used / unused choice under the arrow and taps one of its two rows. */
    private static void choose(WalletActivity wallet, int row) {
        wallet.findViewById(R.id.iv_select_no_use).performClick();
        // One pass of the looper lets the popup show before it is looked up.
        Jobs.until(() -> true);
        // Robolectric keeps the latest shown PopupWindow, which is the choice just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(row).performClick();
        Jobs.until(() -> !pop.isShowing());
    }

    /** Waits for the list to show one ticket with the title, then checks its row. */
    private static void assertTicket(RecyclerView list, String title, String guest, String price) {
        // Two items and two child views mean one ticket plus the footer; the title check guards
        // against a row left over from the previous list.
        Jobs.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2
                && title.equals(text(list.getChildAt(0), R.id.tv_channel_name)));
        View row = list.getChildAt(0);
        assertEquals(guest, text(row, R.id.mTvName));
        assertEquals(price, text(row, R.id.mTVJG));
    }

    private static String text(Object parent, int id) {
        // Both a row View and the activity can be searched, so one helper serves list rows and the
        // screen.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((WalletActivity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
