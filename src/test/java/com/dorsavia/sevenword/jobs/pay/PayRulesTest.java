/*
 * Checks three rules the pay flows depend on: an unpaid order changes neither the balance nor the
 * recharge listeners, a ticket the page reports as bought is kept locally, and pay records load
 * ten at a time. Each test reaches its screen as a user would, through the Settings tab or the
 * page router. It reads the pay server's order store through PayJobs and waits with Jobs.until on
 * what the screens show.
 */
package com.dorsavia.sevenword.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PayRecordActivity;
import com.dorsavia.sevenword.activity.PayTicketActivity;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.dorsavia.sevenword.activity.adapter.PayRecordAdapter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LiveEntity;
import com.dorsavia.sevenword.entity.event.RechargeAction;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the pay jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    /**
     * A custom amount by Alipay: the Alipay SDK finds no Alipay here and answers "not paid"; a cancelled WeChat
     * payment is not paid either. Neither changes the balance or tells Settings of a recharge.
     */
    @Test
    public void unpaidStaysUnpaid() {
        // Every "recharge" event on the bus is collected for the whole test, so the final isEmpty
        // check catches an event sent by either failed payment.
        List<RechargeAction> recharged = new ArrayList<>();
        LiveEventBus.get().with("recharge", RechargeAction.class).observerForever(recharged::add);
        RechargeActivity recharge = PayJobs.recharge(PayJobs.settings("13800000002"));
        TextView balance = recharge.findViewById(R.id.tv_balance);
        Jobs.until(() -> "0.00元".equals(balance.getText().toString()));
        RecyclerView amounts = recharge.findViewById(R.id.rv_jine);
        // The last entry in the amount list is the one that brings up the custom amount field,
        // which is why the next step waits for et_text.
        amounts.getChildAt(amounts.getChildCount() - 1).performClick();
        Jobs.until(() -> recharge.findViewById(R.id.et_text) != null);
        ((EditText) recharge.findViewById(R.id.et_text)).setText("35");
        recharge.findViewById(R.id.tv_confirm).performClick();
        ((RecyclerView) recharge.findViewById(R.id.rv_means)).getChildAt(1).performClick();
        // The order count is taken before the tap, so the wait below can tell this order from any
        // order already in the store.
        int orders = PayJobs.orderCount();
        recharge.findViewById(R.id.bt_recharge).performClick();
        Jobs.until(() -> PayJobs.orderCount() > orders);
        JsonObject order = PayJobs.lastOrder();
        assertEquals("35", order.get("amount").getAsString());
        // Pay code "1" comes from picking the payment means at position 1; RechargeJobTest keeps
        // the first means and gets "0".
        assertEquals("1", order.get("pay").getAsString());
        String failed = recharge.getString(R.string.recharge_failed);
        Jobs.until(() -> PayJobs.showing(recharge, failed));

        // The failure popup must go first, so the next wait sees a new popup raised by the WeChat
        // cancel and not the Alipay one still on screen.
        Jobs.until(() -> !PayJobs.showing(recharge, failed));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        Jobs.until(() -> PayJobs.showing(recharge, failed));
        // After both failures the order is unpaid, no recharge event was posted and the balance
        // still reads 0.00元.
        assertFalse(order.get("paid").getAsBoolean());
        assertTrue(recharged.isEmpty());
        assertEquals("0.00元", balance.getText().toString());
    }

    /** The ticket page reports a ticket bought (the test's own call, from the bridge's thread): the success popup
     * shows, the live is kept as paid and the page closes. */
    @Test
    public void boughtTicketIsKept() throws InterruptedException {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        // Cleared first, so the assertion below shows that this purchase is what set it.
        HomeFragment.isPay = false;
        PageRouter.getInstance().build("ctrl://zhibo.payintent").withString("taskid", "501").withString("tag", "chat")
                .navigation(main);
        PayTicketActivity ticket = Robolectric.buildActivity(PayTicketActivity.class,
                Jobs.nextStarted(PayTicketActivity.class)).setup().get();
        WebView web = ticket.findViewById(R.id.web);
        PayTicketActivity.AndroidJs js = (PayTicketActivity.AndroidJs) shadowOf(web).getJavascriptInterface("AndroidJs");
        // the WebView calls the bridge on a thread of its own
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // An exception thrown on another thread would not fail the test, so it is caught and kept,
        // then asserted null after join.
        Thread bridge = new Thread(() -> {
            try {
                js.jsonGo("{\"code\":\"200\"}");
            } catch (Throwable e) {
                failed.set(e);
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failed.get());
        Jobs.until(() -> PayJobs.showing(ticket, "支付成功"));
        Jobs.until(ticket::isFinishing);
        assertTrue(HomeFragment.isPay);
        AtomicReference<LiveEntity> live = new AtomicReference<>();
        // The live is looked up by id 501, the taskid the page was opened with; the result comes
        // through a callback, hence the wait for it.
        DBManager.getChannelLive("", "501", live::set);
        Jobs.until(() -> live.get() != null);
        assertTrue(live.get().free);
    }

    /** Ten records a page: dragging at the end of the list loads the next page. */
    @Test
    public void recordsArePaged() {
        // Twelve records make a full first page of ten and a second page of two; amounts run 1.00
        // to 12.00, so the twelfth, at index 11, is "12.00".
        PayJobs.addPayRecords("1003", 12);
        RechargeActivity recharge = PayJobs.recharge(PayJobs.settings("13800000003"));
        recharge.findViewById(R.id.tv_pay_record).performClick();
        PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class,
                Jobs.nextStarted(PayRecordActivity.class)).setup().get();
        RecyclerView rows = records.findViewById(R.id.recycler);
        PayRecordAdapter adapter = (PayRecordAdapter) rows.getAdapter();
        Jobs.until(() -> adapter.getData().size() == 10);
        // The list has to sit at its last row for the drag to count as pulling past the end.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        // The condition already holds, so this step only gives Jobs.until one pass before the
        // drag.
        Jobs.until(() -> true);
        drag(rows);
        Jobs.until(() -> adapter.getData().size() == 12);
        assertEquals("12.00", adapter.getData().get(11).getAmount());
    }

    /**
     * Presses at the list's centre, moves 200 px up 50 ms later and lifts 50 ms after that; all
     * three events share one down time, as one gesture needs. An upward drag at the bottom of the
     * list pulls for the next page.
     */
    private static void drag(RecyclerView view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }
}
