/*
 * Exercises the Guide tab's grid (a MyView inside GuideActivity_update) by drawing it onto a
 * bitmap canvas, reading back the texts it drew, and sending it synthetic touches. Setup marks 103
 * and 107 as favourites on `tv` and initialises the database before anything else. It then
 * connects through connectTv, presses MainActivity's Guide button and builds the guide from the
 * intent the tab host then holds. Finally it waits for 12 channels and an idle session. The grid's
 * private fields are read by reflection: the channel list, the hit areas recorded by the last
 * draw, and its layout widths. tapArea depends on those hit areas, so it draws before searching
 * them.
 */
package com.ralsadex.guideon.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsadex.guideon.Host;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.views.MyView;
import com.ralsadex.guideon.views.MyViewEvent;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Guide tab's grid against both stand-ins, with a TV session as the launcher leaves it. */
@RunWith(RobolectricTestRunner.class)
public class GuideTabTest extends Host {

    /**
     * The controller is kept so that one test can take the guide through pause, stop and destroy.
     */
    private ActivityController<GuideActivity_update> guideScreen;
    private GuideActivity_update guide;
    private MyView grid;

    @Before
    public void openGuide() throws Exception {
        startStandIns(51);
        tv.favourites.add("103");
        tv.favourites.add("107");
        MyDB.getInstance().InitDatabase();
        connectTv();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mian_gudie).performClick();
        guideScreen = Robolectric.buildActivity(GuideActivity_update.class, currentTab(main)).setup();
        guide = guideScreen.get();
        grid = (MyView) guide.findViewById(R.id.detail_list);
        // Twelve is the first page of channels; the scroll test expects the next page to bring the
        // total to 24.
        idleUntil(() -> channels().size() == 12 && sessionIdle());
    }

    private List<ChannelBean> channels() {
        // Returns an empty list while the grid's field is still null, so wait conditions can call
        // size() before the first load without a NullPointerException.
        List<ChannelBean> list = ReflectionHelpers.getField(grid, "channelDetaillist");
        return list == null ? new ArrayList<ChannelBean>() : list;
    }

    /** Draws the grid and returns the texts it drew. */
    private List<String> draw() {
        // The bitmap matches the grid's laid-out size. ShadowCanvas records each drawText call,
        // and the loop collects those texts in draw order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap. The main looper then advances
        // 500 ms, so delayed tap handling and posted work run before the caller checks results.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Taps the first drawn area of that type ("3" a heart, "4" a programme) on a row: a heart in its middle, a
     * programme in the middle of its part that shows between the channel column and the grid's right edge.
     */
    private MyViewEvent tapArea(String type, int row) {
        // Drawing first fills eventRects with this frame's areas.
        draw();
        List<?> areas = ReflectionHelpers.getField(grid, "eventRects");
        float firstColumnWidth = ReflectionHelpers.getField(grid, "firstColumnWidth");
        for (Object area : new ArrayList<Object>(areas)) {
            MyViewEvent event = ReflectionHelpers.getField(area, "myViewEvent");
            RectF rect = ReflectionHelpers.getField(area, "rectF");
            // A programme's area is clipped to the visible strip. For example, a rect from 100 to
            // 900, with firstColumnWidth 200 and a grid 800 wide, is tapped at x = (201 + 799) / 2
            // = 500; a heart uses its full rect.
            float left = "3".equals(type) ? rect.left : Math.max(rect.left, firstColumnWidth + 1);
            float right = "3".equals(type) ? rect.right : Math.min(rect.right, grid.getWidth() - 1);
            // Programme areas with no ProgramBean, or clipped away entirely (left >= right), are
            // skipped; hearts need neither check.
            if (type.equals(event.getType()) && event.getItem_index() == row
                    && ("3".equals(type) || event.getProgramBean() != null && left < right)) {
                tap((left + right) / 2, rect.centerY());
                return event;
            }
        }
        throw new AssertionError("nothing of type " + type + " on row " + row);
    }

    @Test
    public void gridShowsTheChannelsWithTodaysProgrammes() {
        assertEquals("ch01", channels().get(0).getTvchannel_id());
        assertEquals(7, channels().get(0).getProgramBeans().size());
        List<String> texts = draw();
        assertTrue(texts.contains("Channel 1"));
        // The first GetTimeAreaPrograms request that `epg` received must carry
        // DateFormat.get10TimeStr() as its timearea.
        JsonObject onNow = epg.requests.stream().filter(r -> "GetTimeAreaPrograms".equals(r.get("action").getAsString()))
                .findFirst().get().getAsJsonObject("param");
        assertEquals(DateFormat.get10TimeStr(), onNow.get("timearea").getAsString());
        // The airing programme is the one with start <= now < end in seconds, and its title must
        // be among the drawn texts.
        String airing = channels().get(0).getProgramBeans().stream()
                .filter(p -> Long.parseLong(p.getStart_time()) <= DateFormat.getNowSeconds()
                        && DateFormat.getNowSeconds() < Long.parseLong(p.getEnd_time()))
                .findFirst().get().getProgram_title();
        assertTrue(texts.contains(airing));
    }

    @Test
    public void favouritesTabShowsTheTvsFavourites() {
        float columnBtWidth = ReflectionHelpers.getField(grid, "columnBtWidth");
        // Tab buttons sit in a top row of columns that are columnBtWidth wide. 1.5 columns in and
        // 5 px down hits the middle of the second column; with a width of 120 the tap lands at x
        // 180.
        tap(columnBtWidth * 1.5f, 5);
        idleUntil(() -> channels().size() == 2);
        // The favourites come back in the order setup added them.
        assertEquals("103", channels().get(0).getTvchannel_ccid());
        assertEquals("107", channels().get(1).getTvchannel_ccid());
        assertTrue(draw().contains("Channel 7"));
    }

    @Test
    public void heartTapsAddAndRemoveTheChannelOnTheTv() {
        // The row 1 heart must add 102 to the TV's favourites. The row 2 heart must remove 103,
        // which setup made a favourite. The session is allowed to go idle between the two taps.
        tapArea("3", 1);
        idleUntil(() -> tv.favourites.contains("102") && sessionIdle());
        assertEquals("1", channels().get(1).getChannel_fav());
        tapArea("3", 2);
        idleUntil(() -> !tv.favourites.contains("103"));
        assertEquals("0", channels().get(2).getChannel_fav());
    }

    @Test
    public void aDayPickedInTheCalendarLoadsThatDaysProgrammes() {
        float firstColumnWidth = ReflectionHelpers.getField(grid, "firstColumnWidth");
        // Five pixels inside the right edge of the channel column's top cell opens the calendar
        // dialog.
        tap(firstColumnWidth - 5, 5);
        Dialog calendar = ShadowDialog.getLatestDialog();
        GridView days = (GridView) calendar.findViewById(R.id.calendar_gridview);
        LocalDate today = LocalDate.now();
        // Picks tomorrow, or yesterday on a month's last day, so the picked day stays in the
        // current month; on the 31st of a 31-day month it picks the 30th.
        LocalDate picked = today.getDayOfMonth() == today.lengthOfMonth() ? today.minusDays(1) : today.plusDays(1);
        int position = 0;
        // Walks the calendar cells until one's text equals the day number.
        while (!String.valueOf(picked.getDayOfMonth()).equals(
                ((TextView) days.getAdapter().getView(position, null, days).findViewById(R.id.gridview_item)).getText().toString())) {
            position++;
        }
        days.performItemClick(null, position, position);
        // LocalDate.toString gives yyyy-MM-dd, the form MyApplication must now hold for the
        // programme date.
        idleUntil(() -> channels().size() == 12 && picked.toString().equals(MyApplication.getDateForProgram()));
        idleUntil(() -> epg.requests.stream().anyMatch(r -> r.has("param") && r.getAsJsonObject("param").has("timearea")
                && picked.toString().equals(r.getAsJsonObject("param").get("timearea").getAsString())));
        idleUntil(() -> channels().get(0).getProgramBeans() != null && channels().get(0).getProgramBeans().size() == 7);
        // The first programme's start, in seconds, must equal what DateFormat gives for 00:00:00
        // of the picked day.
        long midnight = DateFormat.getSecondFromDateStr(picked + " 00:00:00");
        assertEquals(midnight, Long.parseLong(channels().get(0).getProgramBeans().get(0).getStart_time()));
    }

    @Test
    public void aVerticalDragMovesTheGridByTheDragsLength() {
        draw();
        long t = SystemClock.uptimeMillis();
        // A down at y 500 and a move to y 400 drag the grid up by 100 px. After a redraw, the
        // origin's y must be -100 within 1 px. No up event is sent.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 600, 400, 0));
        draw();
        PointF origin = ReflectionHelpers.getField(grid, "mCurrentOrigin");
        assertEquals(-100, origin.y, 1);
    }

    @Test
    public void scrollingPastTheLastRowLoadsTheNext12Channels() {
        // The list once ran out (message 5), then a new list started, as a date or a tab does.
        guide.myHandler.sendEmptyMessage(5);
        // Message 2 is sent with arg1 and arg2 both 0.
        guide.myHandler.obtainMessage(2, 0, 0).sendToTarget();
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(guide, "requestflag") && channels().size() == 12);
        draw();
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each 300 px higher than the last, drag from y 500 to 500 - 3000 = -2500.
            // A draw after each move updates the scroll. The up at -2500 ends the drag, and the
            // next page must then take the list from 12 to 24, with ch13 in position 12.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 600, 500 - 300 * i, 0));
            draw();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 600, -2500, 0));
        idleUntil(() -> channels().size() == 24);
        assertEquals("ch13", channels().get(12).getTvchannel_id());
    }

    @Test
    public void closingTheGuideUnregistersItsTvStateReceiver() {
        // After the full teardown, no receiver still registered on the application may be a
        // TVStateChanageReceiver.
        guideScreen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof GuideActivity_update.TVStateChanageReceiver));
    }

    @Test
    public void aProgrammeTapOpensItsDetail() {
        // Row 0 is ch01, so the detail's programid must equal the tapped programme's id and start
        // with ch01 followed by a dot.
        MyViewEvent tapped = tapArea("4", 0);
        Intent detail = shadowOf(guide).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tapped.getProgramBean().getProgram_id(), detail.getStringExtra("programid"));
        assertTrue(detail.getStringExtra("programid").startsWith("ch01."));
    }
}
