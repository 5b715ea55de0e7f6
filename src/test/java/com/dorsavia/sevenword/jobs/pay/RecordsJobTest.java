/*
 * Opens the pay-record and consume-record lists from the recharge screen of account 13800000001
 * and checks the single seeded row in each. Both lists fill after their screens are set up, so the
 * test waits on each list's child count before reading any row.
 */
package com.dorsavia.sevenword.jobs.pay;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.ConsumeRecordActivity;
import com.dorsavia.sevenword.activity.PayRecordActivity;
import com.dorsavia.sevenword.activity.RechargeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay and the consume records, opened from the recharge screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void payAndConsumeRecords() {
        RechargeActivity recharge = PayJobs.recharge(PayJobs.settings("13800000001"));
        recharge.findViewById(R.id.tv_pay_record).performClick();
        PayRecordActivity pay = Robolectric.buildActivity(PayRecordActivity.class,
                Jobs.nextStarted(PayRecordActivity.class)).setup().get();
        RecyclerView payRows = pay.findViewById(R.id.recycler);
        Jobs.until(() -> payRows.getChildCount() == 2); // the record and the footer
        // Child 0 is the record; the footer is the second child.
        assertEquals("Alipay", text(payRows.getChildAt(0), R.id.tv_pay_channel));
        assertEquals("50.00", text(payRows.getChildAt(0), R.id.tv_amount));

        recharge.findViewById(R.id.tv_consume_record).performClick();
        ConsumeRecordActivity consume = Robolectric.buildActivity(ConsumeRecordActivity.class,
                Jobs.nextStarted(ConsumeRecordActivity.class)).setup().get();
        RecyclerView consumeRows = consume.findViewById(R.id.recycler);
        Jobs.until(() -> consumeRows.getChildCount() == 1);
        assertEquals("Ticket: Evening talk", text(consumeRows.getChildAt(0), R.id.tv_content));
        // With one consume row present, the empty-data text must be hidden.
        assertEquals(View.GONE, consume.findViewById(R.id.tv_data_empty).getVisibility());
    }

    /**
     * Returns the text of a view found by id inside a row; a missing id or a view that is not a
     * TextView throws and fails the test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
