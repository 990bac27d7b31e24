/*
 * Exercises the on-now screen's top bar under Robolectric: the remote-control pop-up's buttons,
 * the TV-picker pop-up, and the first Back press on a tab. Before each test, startStandIns(51)
 * runs, then OnGoingActivity is built from the intent currentTab derives from a freshly set-up
 * MainActivity. A pop-up is reached by clicking its bar button and taking Robolectric's latest
 * popup window. Remote presses finish asynchronously, so press blocks until both the expected
 * effect and sessionIdle hold before the next press is sent.
 */
package com.ralsadex.guideon.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.guideon.Host;
import com.ralsadex.guideon.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The top bar's remote control and TV pop-ups, and Back on a tab. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAndPopupsTest extends Host {

    private OnGoingActivity onNow;

    @Before
    public void openOnNow() throws Exception {
        startStandIns(51);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buildActivity takes the intent that currentTab returns for main, so OnGoingActivity
        // starts as it would when opened from that tab.
        onNow = Robolectric.buildActivity(OnGoingActivity.class, currentTab(main)).setup().get();
    }

    private View popup(int button) {
        onNow.findViewById(button).performClick();
        // getLatestPopupWindow gives the most recently shown window, so the click must show the
        // pop-up before returning; otherwise an older pop-up, or null and a NullPointerException,
        // comes back.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void press(View remote, int id, BooleanSupplier done) {
        remote.findViewById(id).performClick();
        // Waiting on sessionIdle as well as the expected value keeps the next click from
        // overlapping the previous command, which the ordered volume and channel checks below rely
        // on.
        idleUntil(() -> done.getAsBoolean() && sessionIdle());
    }

    @Test
    public void remoteButtonsReachTheTvOrSayItIsDisconnected() {
        View remote = popup(R.id.top_sound_imgBt);
        remote.findViewById(R.id.remotecontrolview_voice_up).performClick();
        // No waiting is done here, so the toast must appear during the click itself while no TV is
        // connected.
        assertTrue(ShadowToast.showedToast("The TV has Disconnected"));

        connectTv();
        press(remote, R.id.remotecontrolview_voice_close, () -> tv.muted);
        // Each value is checked against the one before it: volume 21 after up, then back to 20
        // after down.
        press(remote, R.id.remotecontrolview_voice_up, () -> tv.volume == 21);
        press(remote, R.id.remotecontrolview_voice_down, () -> tv.volume == 20);
        // The channel is traced the same way: 102 after up, then back to 101 after down.
        press(remote, R.id.remotecontrolview_channel_up, () -> "102".equals(tv.channel));
        press(remote, R.id.remotecontrolview_channel_down, () -> "101".equals(tv.channel));
        press(remote, R.id.remotecontrol_bottom_red_bt, () -> "REDBUTTON".equals(tv.lastKey));
        press(remote, R.id.remotecontrol_bottom_green_bt, () -> "GREENBUTTON".equals(tv.lastKey));
        press(remote, R.id.remotecontrol_bottom_yellow_bt, () -> "YELLOWBUTTON".equals(tv.lastKey));
        press(remote, R.id.remotecontrol_bottom_blue_bt, () -> "BLUEBUTTON".equals(tv.lastKey));
    }

    @Test
    public void tvPopupListsTheTvAfterRefreshAndStoresThePick() throws Exception {
        // The name is set before the pop-up opens, and the assertion right after the click shows
        // the panel reads it when shown.
        MyApplication.setConnectTvName("Living Room TV");
        View panel = popup(R.id.top_tv_imgBt);
        assertEquals("Living Room TV", ((TextView) panel.findViewById(R.id.tv_main_tvname)).getText().toString());
        ListView devices = (ListView) panel.findViewById(R.id.tv_main_devices_list);
        panel.findViewById(R.id.tv_main_refresh).performClick();
        // The refresh click alone is not waited on; the row is expected only after
        // startNextService, and idleUntil then waits for exactly one device.
        startNextService();
        idleUntil(() -> devices.getAdapter().getCount() == 1);
        // Passing null as convertView makes the adapter build a fresh row to read the name from.
        TextView row = (TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_name_item);
        assertEquals("Living Room TV", row.getText().toString());
        shadowOf(devices).performItemClick(0);
        // Picking the only row stores its address through MyApplication.
        assertEquals("127.0.0.1", MyApplication.getTvIp());
    }

    @Test
    public void firstBackOnATabShowsTheNotice() {
        onNow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast(onNow.getString(R.string.press_a_withdrawal)));
        // Only ACTION_DOWN is dispatched, and the activity must stay open while the notice toast
        // shows.
        assertTrue(!onNow.isFinishing());
    }
}
