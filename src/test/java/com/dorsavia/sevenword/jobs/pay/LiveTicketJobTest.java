/*
 * Drives a signed-in MainActivity through the page router into two live channel pages and then the
 * ticket page, checking what each shows once the servers' data has loaded. Robolectric only
 * records the activities an app starts, so each step takes the started intent from
 * Jobs.nextStarted and builds that activity itself. The ticket page's HTML is fetched straight
 * from the URL the WebView was given. The Buy button's argument is cut out of that HTML and handed
 * to the JavaScript bridge by hand, in place of a click.
 */
package com.dorsavia.sevenword.jobs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.LookImageActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PayTicketActivity;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.dorsavia.sevenword.activity.ZhiBoChannelActivity;
import com.dorsavia.sevenword.router.PageRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Live channels, switched off in the code: the live channel page and the ticket page open through the
 * routes their callers use. The ticket page's Buy button answers through the JS bridge; the stand-in's page answers
 * "9000" (balance too low), which opens the recharge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTicketJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void liveChannelAndTicketPage() throws IOException {
        MainActivity main = Jobs.startSignedIn("13800000002", "123456", MainActivity.class).get();
        // Channel 3 has no merchant block; its trailer list, host name and channel name are
        // checked, the channel name through a wait so it may arrive later than the others.
        PageRouter.getInstance().build("ctrl://zhibo.channel").withString("channelId", "3").navigation(main);
        ZhiBoChannelActivity channel = Robolectric.buildActivity(ZhiBoChannelActivity.class,
                Jobs.nextStarted(ZhiBoChannelActivity.class)).setup().get();
        RecyclerView trailers = channel.findViewById(R.id.recyclerView);
        Jobs.until(() -> trailers.getChildCount() == 1);
        assertEquals("Evening talk", ((TextView) trailers.getChildAt(0).findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals("Bravo", ((TextView) channel.findViewById(R.id.mTvName)).getText().toString());
        Jobs.until(() -> "Radio".equals(((TextView) channel.findViewById(R.id.et_channel_name)).getText().toString()));
        // a channel with a merchant: its licence picture opens large
        PageRouter.getInstance().build("ctrl://zhibo.channel").withString("channelId", "2").navigation(main);
        ZhiBoChannelActivity merchant = Robolectric.buildActivity(ZhiBoChannelActivity.class,
                Jobs.nextStarted(ZhiBoChannelActivity.class)).setup().get();
        // The merchant block is waited for rather than asserted, because it shows only once
        // channel 2's data has arrived.
        Jobs.until(() -> merchant.findViewById(R.id.cl_nerchants_info).getVisibility() == View.VISIBLE);
        assertEquals("Road Office", ((TextView) merchant.findViewById(R.id.tv_name)).getText().toString());
        // Building LookImageActivity from the intent the click started checks that tapping the
        // licence picture opened the viewer.
        merchant.findViewById(R.id.iv_zzz).performClick();
        Robolectric.buildActivity(LookImageActivity.class, Jobs.nextStarted(LookImageActivity.class)).setup();

        PageRouter.getInstance().build("ctrl://zhibo.payintent").withString("taskid", "501").withString("tag", "chat")
                .navigation(main);
        PayTicketActivity ticket = Robolectric.buildActivity(PayTicketActivity.class,
                Jobs.nextStarted(PayTicketActivity.class)).setup().get();
        WebView web = ticket.findViewById(R.id.web);
        // Robolectric's WebView runs no page, so the test downloads the last loaded URL itself and
        // looks for the live's title in it; on failure the whole page is the assert message.
        String page = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("Evening talk"));
        // what the page's Buy button hands the bridge
        String answer = page.substring(page.indexOf("JSON.stringify(") + 15, page.indexOf("))'>Buy"));
        ((PayTicketActivity.AndroidJs) shadowOf(web).getJavascriptInterface("AndroidJs")).jsonGo(answer);
        // The answer passed to jsonGo is the text between "JSON.stringify(" and the "))'>Buy" that
        // closes the button's handler; the +15 skips exactly the 15 characters of
        // "JSON.stringify(", so the substring starts at the argument's first character.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                Jobs.nextStarted(RechargeActivity.class)).setup().get();
        // The recharge screen must show the not-enough-balance text from its resources, not merely
        // open.
        Jobs.until(() -> PayJobs.showing(recharge, recharge.getString(R.string.recharge_not_enough)));
    }

    /**
     * Reads a URL's whole body into memory and decodes it as UTF-8; try-with-resources closes the
     * stream even when reading fails, and any IOException fails the test.
     */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
