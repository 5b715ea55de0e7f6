package com.dorsavia.sevenword.jobs.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.WalletActivity;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Intent intent = Jobs.nextStarted(WalletActivity.class);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        RecyclerView rv = wallet.findViewById(R.id.rv_wallet);
        Jobs.until(() -> rv.getAdapter().getItemCount() > 1);
        TextView level = wallet.findViewById(R.id.tv_wallet_currentLevel);
        TextView disc = wallet.findViewById(R.id.tv_wallet_discount);
        System.out.println("level=" + level.getText() + " disc=" + disc.getText() + " n=" + rv.getAdapter().getItemCount());
    }
}
