/*
 * Drives a MainActivity signed in as user 1001 against a MediaClient logged on as 1002 in channel
 * 1, in one test that runs from start to end. It places a call from the floating button's box,
 * makes a volume-key talk checked through the frames Bravo receives, ends the call from the popup,
 * takes a call from Bravo, and opens the call records with a long press. The steps share the
 * MsgInteractiveManager singleton's popupWindow, its static DIRECT_LISTENER and the DirectEntity
 * table. Each step waits on Jobs.until or bravo.next before the next one acts.
 */
package com.dorsavia.sevenword.jobs.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.DirectRecordActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.db.DirectEntity;
import com.dorsavia.sevenword.db.DirectEntity_Table;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.velmero.httplib.entity.DirectlyEndEntity;
import com.velmero.httplib.entity.DirectlyEntity;
import com.velmero.httplib.entity.ResultEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * One-to-one calls: Alpha calls Bravo by call sign from the floating button's box, talks to Bravo alone and ends the
 * call; then Bravo calls Alpha, who sees the call popup until Bravo ends it. A long press on the floating button
 * lists the saved calls.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectCallTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void callAndBeCalled() throws Exception {
        // Ends any media session left by an earlier test and resets DIRECT_LISTENER to 0, so the
        // checks on it below start from a known value.
        MediaClient.prepareApp();
        ActivityController<MainActivity> controller = Jobs.startSignedIn("13800000001", "123456", MainActivity.class);
        MainActivity main = controller.get();
        // The channel switch travels over the media connection, so it waits for the app's login
        // there first.
        Jobs.until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        MediaClient.intoChannel("1");
        // Bravo logs on only after the app is in channel 1, the channel Bravo is placed in.
        MediaClient bravo = MediaClient.logon("13800000002", 1002, 1);

        View fab = floatingButton(main);
        fab.performClick();
        View decor = main.getWindow().getDecorView();
        // The box appears only after the click, so the test searches the decor view until a shown
        // view with this id exists.
        Jobs.until(() -> shown(decor, R.id.et_pass_word) != null);
        ((EditText) shown(decor, R.id.et_pass_word)).setText("8002");
        // Sends the call to call sign 8002, the one the popup later shows for Bravo.
        shown(decor, R.id.tv_enter).performClick();
        // next drops Bravo's frames of other types until one of type 27 arrives; status 0 opens a
        // call.
        ResultEntity call = bravo.next(27);
        assertEquals(0, call.getBody().getDirectStatus());
        assertEquals(1001, call.getBody().getFromUser());
        MsgInteractiveManager manager = MsgInteractiveManager.getInstance();
        Jobs.until(() -> manager.popupWindow != null && manager.popupWindow.isShowing());
        // While a call is open, DIRECT_LISTENER holds the peer's uid; it goes back to 0 when the
        // call ends.
        assertEquals(1002, MsgInteractiveManager.DIRECT_LISTENER);

        // a talk in the call goes to Bravo alone
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1002, bravo.next(11).getBody().getReceiverUser());
        assertEquals(1002, bravo.next(17).getBody().getListener());
        // Takes the second type-17 frame of the talk as well.
        bravo.next(17);
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The type-11 frame sent when the key is released.
        bravo.next(11);
        // the talk is saved as a call record once the end of talk is answered (10); then the call is ended
        Jobs.until(() -> SQLite.select().from(DirectEntity.class).where(DirectEntity_Table.speakUserId.eq("1001"))
                .querySingle() != null);
        manager.popupWindow.getContentView().findViewById(R.id.tv_end).performClick();
        // Ending the call sends another type-27 frame, now with status 1 instead of 0.
        assertEquals(1, bravo.next(27).getBody().getDirectStatus());
        assertFalse(manager.popupWindow.isShowing());
        Jobs.until(() -> MsgInteractiveManager.DIRECT_LISTENER == 0);

        // Bravo calls; the popup names Bravo's call sign until Bravo ends the call
        bravo.send(new DirectlyEntity().setUserId("1002").setTargetId("1001"));
        // A call from Bravo is answered to Bravo with a type-24 frame of status 0.
        assertEquals(0, bravo.next(24).getBody().getDirectResponseStatus());
        Jobs.until(() -> manager.popupWindow.isShowing() && MsgInteractiveManager.DIRECT_LISTENER == 1002);
        TextView title = manager.popupWindow.getContentView().findViewById(R.id.tv_direct_titile);
        Jobs.until(() -> title.getText().toString().contains("8002"));
        bravo.send(new DirectlyEndEntity().setUserId("1002").setTargetId("1001"));
        Jobs.until(() -> !manager.popupWindow.isShowing() && MsgInteractiveManager.DIRECT_LISTENER == 0);
        bravo.close();

        // the call records: Alpha's call to Bravo and the talk in it
        fab.performLongClick();
        // The long press starts DirectRecordActivity; its intent is taken and the activity is
        // built from it.
        Intent records = Jobs.nextStarted(DirectRecordActivity.class);
        DirectRecordActivity list = Robolectric.buildActivity(DirectRecordActivity.class, records).setup().get();
        RecyclerView rv = list.findViewById(R.id.mDataRv);
        // Two rows are expected: the call and the talk made in it.
        Jobs.until(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        // The call row has speakUserId "0"; the talk row after it has 1001.
        assertEquals("0", ((DirectEntity) rows.get(0)).speakUserId);
        assertEquals("1001", ((DirectEntity) rows.get(1)).speakUserId);
        // The path is the failure message, so a wrong prefix shows up in the report.
        assertTrue(((DirectEntity) rows.get(1)).path, ((DirectEntity) rows.get(1)).path.startsWith("P1001_1002_"));
        controller.pause().stop();
    }

    /** The floating button BaseActivity adds to every screen (its image is the clickable part). */
    private static View floatingButton(MainActivity main) throws Exception {
        // removableView is private to BaseActivity, so the test reads it by reflection.
        java.lang.reflect.Field field = com.dorsavia.sevenword.base.BaseActivity.class.getDeclaredField("removableView");
        field.setAccessible(true);
        return ((ViewGroup) field.get(main)).getChildAt(0);
    }

    /**
     * Depth-first search for a view with this id that is shown. Children go from last to first, so
     * a view added later wins. Null when there is none.
     */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
