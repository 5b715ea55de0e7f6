/*
 * Recharges 20 yuan from Settings by WeChat and checks the order the pay server recorded, that no
 * app is launched while the order is unpaid, and that a successful WeChat response refreshes both
 * the recharge screen and the Settings balance. Balances are set in fen straight in the server's
 * store, so 5000 fen shows as 50.00元 and 7000 as 70.00元.
 */
package com.dorsavia.sevenword.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.dorsavia.sevenword.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings, recharge 20 yuan by WeChat Pay. The pay server's order goes to the WeChat SDK, which finds no
 * WeChat here, so nothing is paid; then the test itself hands WXPayEntryActivity a successful pay response (and
 * credits the balance as the real pay server would), and both screens show the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void rechargeFromSettings() {
        PayJobs.setBalance("1001", 5000);
        MainActivity main = PayJobs.settings("13800000001");
        TextView money = main.findViewById(R.id.tv_money);
        RechargeActivity recharge = PayJobs.recharge(main);
        TextView balance = recharge.findViewById(R.id.tv_balance);
        Jobs.until(() -> "50.00元".equals(balance.getText().toString()));

        // Counted before the tap, so the wait can tell this order from earlier ones.
        int orders = PayJobs.orderCount();
        RecyclerView amounts = recharge.findViewById(R.id.rv_jine);
        // The amount at position 1 makes an order of 20; the means list stays on its first entry,
        // which gives pay code "0".
        amounts.getChildAt(1).performClick();
        recharge.findViewById(R.id.bt_recharge).performClick();
        Jobs.until(() -> PayJobs.orderCount() > orders);
        JsonObject order = PayJobs.lastOrder();
        assertEquals("charge", order.get("kind").getAsString());
        assertEquals("20", order.get("amount").getAsString());
        assertEquals("0", order.get("pay").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // The condition already holds; Jobs.until gets one pass before the checks that no activity
        // was started and that Settings still shows 50.00元.
        Jobs.until(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("50.00元", money.getText().toString());

        // Raised before the response, so any reload the screens do after ERR_OK reads 70.00.
        PayJobs.setBalance("1001", 7000);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // The entry activity closes as soon as it has handed on the response.
        assertTrue(entry.isFinishing());
        Jobs.until(() -> "70.00元".equals(balance.getText().toString()));
        Jobs.until(() -> "70.00元".equals(money.getText().toString()));
    }
}
