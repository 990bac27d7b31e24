/*
 * Drives FindDevicesActivity under Robolectric through discovery, refresh and connection, against
 * the `tv` and `epg` objects inherited from Host. Before each test, startStandIns(51) runs and the
 * activity is fully set up, so the device list is live when a test body starts. searchUntilListed
 * starts the activity's next queued service and waits until three things agree: the search count,
 * the DLNAContainer, and a single list row named Living Room TV. The tests then cover a refresh,
 * picking the TV, the old search timer being cancelled, an unreachable TV and a TV that refuses
 * the connection.
 */
package com.ralsadex.guideon.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.guideon.Host;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.dlna.DLNAContainer;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.overseas.tools.Tools;
import com.ralsadex.guideon.views.Dialogs;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher: it finds the TV stand-in over SSDP and connects to it. */
@RunWith(RobolectricTestRunner.class)
public class FindDevicesActivityTest extends Host {

    private FindDevicesActivity activity;
    private ListView list;

    @Before
    public void startStandIns() throws Exception {
        startStandIns(51);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        activity = Robolectric.buildActivity(FindDevicesActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_main);
    }

    /**
     * The search count on `tv` accumulates over a test, so the second search in a test passes 2.
     * The started service is returned so that a caller can check it was stopped and destroy it.
     */
    private Service searchUntilListed(int searches) throws Exception {
        Service search = startNextService();
        // All three conditions are awaited together because the device container and the adapter
        // can update after the search count does.
        idleUntil(() -> tv.searches.get() == searches && DLNAContainer.getInstance().getDevices().size() == 1
                && list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter inflate a fresh row, so the name comes from the
        // adapter's own rendering.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_item);
        assertEquals("Living Room TV", row.getText().toString());
        return search;
    }

    @Test
    public void searchListsTheTvAndRefreshSearchesAgain() throws Exception {
        Service first = searchUntilListed(1);
        activity.findViewById(R.id.refresh_devices).performClick();
        // Refresh must stop the running search: the shadow's next stopped service has the same
        // class as the one started for the first search.
        assertEquals(first.getClass().getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // onDestroy is called directly on the first service, and the assertion after it shows that
        // this alone empties DLNAContainer.
        first.onDestroy();
        assertEquals(0, DLNAContainer.getInstance().getDevices().size());
        // Sends message 2 to the activity's handler, then waits for the list to drop to zero rows
        // before the second search.
        activity.myHandler.sendEmptyMessage(2);
        idleUntil(() -> list.getCount() == 0);
        // The second search must raise the count to 2 and list the same single TV again.
        searchUntilListed(2);
    }

    @Test
    public void pickingTheTvConnectsSyncsItsChannelsAndOpensMain() throws Exception {
        searchUntilListed(1);
        shadowOf(list).performItemClick(0);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("127.0.0.1", MyApplication.getTvIp());
        assertEquals("TV0001", MyApplication.getDeviceId_2());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Channel sync reaches `epg` after MainActivity is started, so the test waits for it
        // separately. The report is keyed by the channel version that MyApplication now holds, and
        // it must list 54 channels.
        idleUntil(() -> !epg.reported.isEmpty());
        assertEquals(54, epg.reported.get(MyApplication.getTvchannelVersion()).size());
        idleUntil(() -> "GBR".equals(MyApplication.getTvCountry()));
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE. The app's database file is read directly to
        // prove that channel 101 was stored as Channel 1. Try-with-resources closes the cursor and
        // then the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DBPath + Constant.DBNAME, null, 0);
                Cursor rows = db.rawQuery("select channelname from tvchannellist where channelid = ?", new String[] { "101" })) {
            assertTrue(rows.moveToFirst());
            assertEquals("Channel 1", rows.getString(0));
        }
        // After handing off to MainActivity, the launcher finishes and starts no second activity.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("127.0.0.1", Tools.getTvIp("http://127.0.0.1/description.xml"));
    }

    @Test
    public void refreshWhileSearchingEndsTheOldTimeout() {
        // The timer is taken before the click. A cancelled java.util.Timer throws
        // IllegalStateException from schedule, so the assertion proves that refresh cancelled the
        // old timeout.
        Timer searching = ReflectionHelpers.getField(activity, "timer");
        activity.findViewById(R.id.refresh_devices).performClick();
        assertThrows(IllegalStateException.class, () -> searching.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void anUnreachableTvFailsTheConnectWithNoCrashAndNoThreadLeft() throws Exception {
        searchUntilListed(1);
        // The TV is stopped only after it is listed, so the pick finds a device that no longer
        // answers.
        tv.stop();
        tv = null;
        AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception, such as one on the connect thread, is recorded instead of ending
        // the run. The finally block restores the previous handler even if the wait fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            shadowOf(list).performItemClick(0);
            // Waits until no ConnectTv thread is running; then no crash may have been recorded and
            // no activity may have started.
            idleUntil(() -> !threadRunning(ConnectTv.class));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertNull(crash.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Closes the loading dialog that the failed connect attempt opened.
        Dialogs.closeLoadingDialog();
    }

    @Test
    public void aTvThatRefusesLeavesThePickerUpWithItsDialogClosed() throws Exception {
        // acceptConnect is set before the search, so the TV is listed normally and only refuses
        // when picked.
        tv.acceptConnect = false;
        searchUntilListed(1);
        shadowOf(list).performItemClick(0);
        // The app must answer the refusal with a command starting DISCONNECTTV; the next wait then
        // requires the most recent dialog to be dismissed.
        idleUntil(() -> tv.commands.stream().anyMatch(c -> c.startsWith("DISCONNECTTV")));
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // An empty device id shows that no device was recorded for the session.
        assertEquals("", MyApplication.getDeviceId_2());
        Dialogs.closeLoadingDialog();
    }
}
