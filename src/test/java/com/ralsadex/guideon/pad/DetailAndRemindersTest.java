/*
 * Runs DetailActivity and ReminderActivity against a local EpgServer and TvServer with a live
 * ConnectTv session. It drives the screens with clicks and touches and checks both what they show
 * and what the TV receives: SETCHANNEL for Watch, and schedules added or removed for reminders
 * under protocols 51 and 667. Each test calls start first, which brings up both servers, saves the
 * EPG's channels to MyDB, opens the session, waits for Constant.protocolVersion to match, and
 * builds MainActivity. detail then opens a programme and waits until the screen, the TV's schedule
 * request and the session have all settled. Waits use idleUntil because the app works on its own
 * threads.
 */
package com.ralsadex.guideon.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralsadex.guideon.Host;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.views.HorizontalListView;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.TvServer;

/** Programme detail and the Reminders tab, with both stand-ins and a TV session. */
@RunWith(RobolectricTestRunner.class)
public class DetailAndRemindersTest extends Host {

    /**
     * Built at the end of start, it serves as the context for the detail intents and API calls and
     * holds the tab host.
     */
    private MainActivity main;
    private final OverSeasEPGAPI api = OverSeasEPGAPI.getInstance();

    /** Both stand-ins up, the channels saved as the Guide saves them, a TV session open, MainActivity up. */
    private void start(int protocol) throws Exception {
        // The protocol number goes to the TV server, and the value is later expected in
        // Constant.protocolVersion.
        startStandIns(protocol);
        MyDB.getInstance().InitDatabase();
        List<ChannelBean> channels = new ArrayList<ChannelBean>();
        // Fetches up to 100 channels in one page and maps each one to a ChannelBean with its id,
        // name, ccid and number.
        for (Object o : api.getLocalChannelList(org.robolectric.RuntimeEnvironment.getApplication(), "1", "100").getObjectVector()) {
            Channel channel = (Channel) o;
            ChannelBean bean = new ChannelBean();
            bean.setTvchannel_id(channel.getTvchannel_id());
            bean.setTvchannel_name(channel.getChannelName());
            bean.setTvchannel_ccid(channel.getCcid());
            bean.setTvchannel_num(channel.getLogicNumber());
            channels.add(bean);
        }
        MyDB.getInstance().saveChannels(channels);
        // connectTv waits only for the connect flag, so the next line also waits for the protocol
        // version to match.
        connectTv();
        idleUntil(() -> Constant.protocolVersion == protocol);
        // MainActivity is built last, so it starts with the channels saved and the session open.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private DetailActivity detail(Program p) {
        // Passes the programme id, channel id, category and ccid as extras.
        Intent intent = new Intent(main, DetailActivity.class).putExtra("programid", p.getProgramId())
                .putExtra("tvchannelid", p.getChannelId()).putExtra("category", p.getProgramCategory())
                .putExtra("ccid", p.getCcId());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.detail_name_tv);
        // Waits for three things: the name to show, the TV to be asked for its schedule list, and
        // no command to be pending. Without the last, a click that follows could set a command the
        // busy session drops.
        idleUntil(() -> p.getProgramName().equals(name.getText().toString())
                && tv.commands.contains("GETSCHEDULELIST") && sessionIdle());
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The programme on air furthest from its start and end, so that it stays on air while the test runs. */
    private Program onAir() {
        Program best = null;
        long bestMargin = -1;
        // Epoch seconds, the same unit as the programme times.
        long now = System.currentTimeMillis() / 1000;
        for (Object o : api.getOnGoingPrograms(main, "all", "1", "60").getObjectVector()) {
            Program p = (Program) o;
            // The margin is the smaller of time since the start and time to the end. For example,
            // a programme that started 600 s ago and ends in 1800 s has margin 600. Starting
            // bestMargin at -1 means the first programme with margin 0 or more is taken.
            long margin = Math.min(now - Long.parseLong(p.getStartTime()), Long.parseLong(p.getEndTime()) - now);
            if (margin > bestMargin) {
                best = p;
                bestMargin = margin;
            }
        }
        return best;
    }

    /** The coming programmes, the latest first, so that none starts while the test runs. */
    private List<Program> coming() {
        List<Program> next = new ArrayList<Program>();
        for (Object o : api.getRecomment(main, "1", "60").getObjectVector()) {
            // Adding each programme at index 0 reverses the order in which the list arrives.
            next.add(0, (Program) o);
        }
        return next;
    }

    /** Two coming programmes, scheduled once on the TV. */
    private List<Program> remindersOnTheTv() {
        // Takes the first two of coming() and gives them schedule ids 1 and 2 from their list
        // position, a duration of end minus start, and repeat "0".
        List<Program> next = coming().subList(0, 2);
        for (Program p : next) {
            long start = Long.parseLong(p.getStartTime());
            tv.schedules.add(new TvServer.Schedule(String.valueOf(next.indexOf(p) + 1), start,
                    Long.parseLong(p.getEndTime()) - start, p.getCcId(), "0"));
        }
        return next;
    }

    private void remindOnce(DetailActivity detail) {
        TextView status = (TextView) detail.findViewById(R.id.detail_status_tv);
        // The status must read Remind before the click and turn to Cancel once the app's threads
        // have handled the reminder.
        assertEquals("Remind", status.getText().toString());
        status.performClick();
        // Clicking the status opens a dialog, and the once option in the latest dialog sends the
        // reminder.
        ShadowDialog.getLatestDialog().findViewById(R.id.remind_dialog_once_rbt).performClick();
        idleUntil(() -> "Cancel".equals(status.getText().toString()));
    }

    @Test
    public void detailShowsTheProgrammeAndItsSimilarOnes() throws Exception {
        start(51);
        Program p = onAir();
        DetailActivity detail = detail(p);
        // Each field must match the programme as the on-air list gave it, and an on-air
        // programme's status reads Watch.
        assertEquals(p.getChannelName(), text(detail.getWindow().getDecorView(), R.id.detail_channel_tv));
        assertEquals(p.getProgramCategory(), text(detail.getWindow().getDecorView(), R.id.detail_genre_tv));
        assertEquals(p.getDescription(), text(detail.getWindow().getDecorView(), R.id.detail_drama_tv));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.detail_actor_tv).length() > 0);
        assertEquals("Watch", text(detail.getWindow().getDecorView(), R.id.detail_status_tv));
        // The show time is a range, so it contains a dash.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.detail_showtime_tv).contains("-"));

        ViewGroup related = (ViewGroup) detail.findViewById(R.id.detail_view_lin);
        // The test reads the second child of the related row, so it waits until there are at least
        // two.
        idleUntil(() -> related.getChildCount() > 1);
        String similar = text(related.getChildAt(1), R.id.detail_view_smalltitle_tv);
        assertTrue(!similar.equals(p.getProgramName()));
        // Clicking the similar programme's image loads it into the same screen; the genre stays
        // the same because similar programmes share the category.
        related.getChildAt(1).findViewById(R.id.detail_view_smallImg).performClick();
        idleUntil(() -> similar.equals(text(detail.getWindow().getDecorView(), R.id.detail_name_tv)));
        assertEquals(p.getProgramCategory(), text(detail.getWindow().getDecorView(), R.id.detail_genre_tv));
    }

    @Test
    public void watchTunesTheTvToTheProgrammesChannel() throws Exception {
        start(51);
        Program p = onAir();
        detail(p).findViewById(R.id.detail_status_tv).performClick();
        // The TV server records both the channel it is tuned to and the raw command text, here
        // SETCHANNEL with the ccid.
        idleUntil(() -> p.getCcId().equals(tv.channel) && tv.commands.contains("SETCHANNEL:" + p.getCcId()));
    }

    @Test
    public void remindOnceUnderProtocol51() throws Exception {
        start(51);
        Program p = coming().get(0);
        DetailActivity detail = detail(p);
        // Cast & crew first: its failed lookup leaves the programme's detail as it was.
        detail.findViewById(R.id.detail_castcrew).performClick();
        idleUntil(() -> ShadowToast.showedToast(detail.getString(R.string.connect_server_failed)));
        remindOnce(detail);
        // Exactly one schedule is added: it starts at the programme's start, is on its ccid, and
        // has repeat "0" for once.
        assertEquals(1, tv.schedules.size());
        assertEquals(Long.parseLong(p.getStartTime()), tv.schedules.get(0).start);
        assertEquals(p.getCcId(), tv.schedules.get(0).ccid);
        assertEquals("0", tv.schedules.get(0).repeat);
    }

    @Test
    public void remindOnceUnderProtocol667() throws Exception {
        start(667);
        Program p = coming().get(0);
        remindOnce(detail(p));
        assertEquals(Long.parseLong(p.getStartTime()), tv.schedules.get(0).start);
        // Under protocol 667 the duration is also checked: end minus start in seconds.
        assertEquals(Long.parseLong(p.getEndTime()) - Long.parseLong(p.getStartTime()), tv.schedules.get(0).duration);
        assertEquals("0", tv.schedules.get(0).repeat);
    }

    @Test
    public void cancelRightAfterRemindRemovesTheReminder() throws Exception {
        start(51);
        DetailActivity detail = detail(coming().get(0));
        remindOnce(detail);
        // The reply to the reminder makes the screen read the TV's schedule list again.
        idleUntil(() -> tv.commands.stream().filter("GETSCHEDULELIST"::equals).count() == 2 && sessionIdle());
        TextView status = (TextView) detail.findViewById(R.id.detail_status_tv);
        // Clicking only after the second schedule read has finished and the session is idle keeps
        // the cancel command from being dropped.
        status.performClick();
        // The reminder is gone from the TV and the status reads Remind again.
        idleUntil(() -> tv.schedules.isEmpty() && "Remind".equals(status.getText().toString()));
    }

    @Test
    public void weeklyWithNoDayTickedShowsItsNotice() throws Exception {
        start(51);
        DetailActivity detail = detail(coming().get(0));
        detail.findViewById(R.id.detail_status_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remind_dialog_weekly_rbt).performClick();
        Dialog weekly = ShadowDialog.getLatestDialog();
        // In the weekly dialog with no day ticked, OK must show add_reminder_notice, leave the
        // dialog open and send nothing to the TV.
        weekly.findViewById(R.id.remindok).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.add_reminder_notice)));
        assertTrue(weekly.isShowing());
        assertEquals(0, tv.schedules.size());
    }

    @Test
    public void remindersTabShowsDeletesAndOpensTheTvsReminders() throws Exception {
        start(51);
        List<Program> next = remindersOnTheTv();
        // A reminder on a channel that the EPG does not list has no programme and no card.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.DBPath + Constant.DBNAME, null, 0)) {
            // Opened read-write (flags 0) to add a channel row for ccid 199 directly in the app's
            // database.
            db.execSQL("insert into channellist (channel_id, channel_name, channel_ccid) values (?, ?, ?)",
                    new Object[] { "ch99", "Gone", "199" });
        }
        // Schedule 3 is on ccid 199, so the TV holds three reminders but only two cards should
        // show.
        tv.schedules.add(new TvServer.Schedule("3", Long.parseLong(next.get(0).getStartTime()), 1800, "199", "0"));
        main.findViewById(R.id.mian_reminder).performClick();
        // Builds the Reminders tab's activity by hand from the intent that currentTab returns.
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class, currentTab(main)).setup().get();
        HorizontalListView cards = (HorizontalListView) reminders.findViewById(R.id.reminder_program_list);
        // The second card must have a width before a point inside it can be touched.
        idleUntil(() -> cards.getChildCount() == 2 && cards.getChildAt(1).getWidth() > 0 && sessionIdle());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            shown.add(text(cards.getChildAt(i), R.id.reminder_view_title_tv));
            assertEquals("once", text(cards.getChildAt(i), R.id.reminder_view_type_tv));
        }
        assertTrue(shown.contains(next.get(0).getProgramName()) && shown.contains(next.get(1).getProgramName()));

        View second = cards.getChildAt(1);
        // The touch point is the card's horizontal centre, a quarter of the way down; for example,
        // left 400 and width 300 give x 550.
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at one point form a tap, sent to the list
        // itself.
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(reminders).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        // The card order is not fixed, so the expected title is chosen by the programme id carried
        // in the opened intent.
        assertEquals(shown.get(1), next.get(0).getProgramId().equals(opened.getStringExtra("programid"))
                ? next.get(0).getProgramName() : next.get(1).getProgramName());

        // Deleting the first card removes one of the TV's three schedules. That leaves two, among
        // them the ccid 199 one that never had a card, and one card stays.
        cards.getChildAt(0).findViewById(R.id.reminder_view_delete_imgbt).performClick();
        idleUntil(() -> tv.schedules.size() == 2 && cards.getChildCount() == 1);
    }

    @Test
    public void aResumeDuringTheLookupsShowsEachReminderOnce() throws Exception {
        start(51);
        remindersOnTheTv();
        main.findViewById(R.id.mian_reminder).performClick();
        URI server = URI.create(epg.url());
        // The EPG stand-in answers one request at a time, so a request whose body is still coming holds the lookups.
        try (Socket slow = new Socket(server.getHost(), server.getPort())) {
            OutputStream body = slow.getOutputStream();
            // The headers promise two body bytes but only "{" is sent, so the server stays on this
            // request until '}' arrives.
            body.write("POST /json HTTP/1.1\r\nHost: epg\r\nContent-Length: 2\r\n\r\n{".getBytes(StandardCharsets.US_ASCII));
            body.flush();
            ActivityController<ReminderActivity> reminders = Robolectric.buildActivity(ReminderActivity.class, currentTab(main)).setup();
            // Waits until a lookup task is running while the server is held on the slow request.
            idleUntil(() -> threadRunning(ReminderActivity.getAssignChannelProgramTask.class));
            // Pausing and resuming while the lookups are held makes the screen read the TV's
            // schedule list a second time, as the next wait checks.
            reminders.pause().resume();
            idleUntil(() -> tv.commands.stream().filter("GETSCHEDULELIST"::equals).count() == 2 && sessionIdle());
            // Sending the last body byte lets the server finish this request and answer the held
            // lookups.
            body.write('}');
            body.flush();
            ListAdapter cards = ((HorizontalListView) reminders.get().findViewById(R.id.reminder_program_list)).getAdapter();
            // Two reminders looked up in each of the two rounds give four requests, yet the
            // adapter must end up with two cards, not four.
            idleUntil(() -> epg.requests.stream().filter(r -> String.valueOf(r).contains("GetAssignChannelProgram")).count() == 4
                    && !threadRunning(ReminderActivity.getAssignChannelProgramTask.class) && cards.getCount() > 0);
            assertEquals(2, cards.getCount());
        }
    }
}
