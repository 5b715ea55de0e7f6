package com.dorsavia.sevenword.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.jobs.channel.ChannelUi;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.ConsumeActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PayActivity;
import com.dorsavia.sevenword.view.SettingItemLayout;
import com.dorsavia.sevenword.wxapi.WXPayEntryActivity;
import com.google.android.material.tabs.TabLayout;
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
 * Creating one private group more than the level allows offers customisation; the goods page lists the
 * products, the pay page shows the chosen one and orders it by WeChat Pay, which is not installed here, so it stays
 * unpaid until the test itself hands WXPayEntryActivity a successful pay response.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyGoodsJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void buyGoodsAfterTheGroupLimit() {
        // 1003's level allows one private group: with one made, the next "+" meets the limit
        ChannelUi.createGroup(ChannelUi.login("13800000003"), "1003", "Own");
        MainActivity main = Jobs.startSignedIn("13800000003", "123456", MainActivity.class).get();
        ((TabLayout) main.findViewById(R.id.mTabLay)).getTabAt(3).select();
        Jobs.until(() -> main.findViewById(R.id.fl_channel_add) != null);
        // error 4003 shows the limit popup
        for (int i = 0; i < 3 && main.findViewById(R.id.tv_enter) == null; i++) {
            main.findViewById(R.id.fl_channel_add).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_top).performClick();
            Jobs.until(() -> main.findViewById(R.id.tv_enter) != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // Clears any recorded start, so the next Jobs.nextStarted sees only ConsumeActivity.
            // It returns null when nothing was started.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        main.findViewById(R.id.tv_enter).performClick();
        ConsumeActivity consume = Robolectric.buildActivity(ConsumeActivity.class,
                Jobs.nextStarted(ConsumeActivity.class)).setup().get();
        RecyclerView goods = consume.findViewById(R.id.mDataRv);
        Jobs.until(() -> goods.getChildCount() == 2);
        // each card fits its grid column: price, description and 购买 all show
        for (int i = 0; i < 2; i++) {
            ViewGroup card = goods.getChildAt(i).findViewById(R.id.mItemContent);
            assertTrue(card.findViewById(R.id.mItemPrice).getWidth() > 0 && card.findViewById(R.id.mItemDesc).getWidth() > 0);
            // The card's last child must end inside the card's right padding.
            assertTrue(card.getChildAt(card.getChildCount() - 1).getRight() <= card.getWidth() - card.getPaddingRight());
        }
        goods.getChildAt(1).findViewById(R.id.mItemContent).performClick();
        Intent payIntent = Jobs.nextStarted(PayActivity.class);
        assertEquals("100", payIntent.getStringExtra("peopleNum"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        SettingItemLayout cost = pay.findViewById(R.id.mGoodCostLay);
        Jobs.until(() -> cost.getRightTextString().contains("50.00"));
        assertEquals("50.00", ((SettingItemLayout) pay.findViewById(R.id.mGoodNameLay)).getRightTextString());

        // Counted before confirming, so the wait below looks for one new order.
        int orders = PayJobs.orderCount();
        pay.findViewById(R.id.mWePayLay).performClick();
        // ButterKnife takes the next click only after the main looper ran
        Jobs.until(() -> true);
        pay.findViewById(R.id.mConfirmBtn).performClick();
        Jobs.until(() -> PayJobs.orderCount() > orders);
        JsonObject order = PayJobs.lastOrder();
        assertEquals("item", order.get("kind").getAsString());
        assertEquals("2", order.get("itemId").getAsString());
        assertEquals("0", order.get("pay").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // Lets pending main-looper work run before checking that the unpaid page stays open.
        Jobs.until(() -> true);
        assertFalse(pay.isFinishing());

        // WeChat is not installed here, so its entry activity is built directly and handed a
        // successful response, which finishes the pay page.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        Jobs.until(pay::isFinishing);
    }
}
