/*
 * Drives MainActivity's tab host and the tab activities it hosts, after startStandIns(0). Tab
 * content is not run inside the host: `tab` selects a tab, reads the host's current intent through
 * currentTab, checks the target class and builds that activity on its own. Tiles are found by
 * walking the view tree for titled TextViews. They are compared with what OverSeasEPGAPI returns
 * when it is called directly for the same query. Search is driven by typing into a top bar and
 * sending Enter as a key down followed by a key up.
 */
package com.ralsadex.guideon.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsadex.guideon.Host;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's tabs, the On now and Recommendation tabs, and search, against the EPG stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Host {

    private MainActivity main;
    private TabHost tabs;

    @Before
    public void startMain() throws Exception {
        startStandIns(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = (TabHost) main.findViewById(android.R.id.tabhost);
    }

    private <T extends Activity> T tab(int index, Class<T> cls) {
        tabs.setCurrentTab(index);
        Intent intent = currentTab(main);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() brings the tab to resume, so its content starts loading.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The titles of the visible tiles under a view. */
    private static List<String> titles(View view, List<String> into) {
        // A title must be a visible TextView with an id whose entry name contains title. Views
        // with no id are skipped before getResourceEntryName, which throws for an id it cannot
        // resolve. Only the view's own visibility is checked, and the recursion appends in
        // depth-first order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID
                && view.getResources().getResourceEntryName(view.getId()).contains("title")) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private Set<String> standInTitles(DataBean data) {
        // A set collapses repeated programme names, so callers compare membership rather than
        // counts.
        Set<String> names = new HashSet<String>();
        for (Object p : data.getObjectVector()) {
            names.add(((Program) p).getProgramName());
        }
        return names;
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Enter is sent as a down and then an up, as a hardware key would send it, for the field's
        // Enter handling.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void bottomButtonsSwitchTheTabs() {
        // Button i must put activity i into the tab host's current intent; the tab indexes
        // themselves follow a different order.
        int[] buttons = { R.id.mian_gudie, R.id.mian_recommendation, R.id.mian_reminder, R.id.mian_ongoing };
        String[] activities = { GuideActivity_update.class.getName(), RecommendActivity.class.getName(),
                ReminderActivity.class.getName(), OnGoingActivity.class.getName() };
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(activities[i], currentTab(main).getComponent().getClassName());
        }
    }

    @Test
    public void onNowShowsWhatIsOnAirByCategoryAndPages() {
        OnGoingActivity onNow = tab(0, OnGoingActivity.class);
        ViewGroup strip = (ViewGroup) onNow.findViewById(R.id.main_ongoing_view_lin);
        // Five strip children hold the first 48 titles, and every one of them must be on air
        // according to the direct query.
        idleUntil(() -> strip.getChildCount() == 5);
        Set<String> onAir = standInTitles(OverSeasEPGAPI.getInstance().getOnGoingPrograms(onNow, "all", "1", "60"));
        List<String> shown = titles(strip, new ArrayList<String>());
        assertEquals(48, shown.size());
        assertTrue(onAir.containsAll(shown));

        View scroll = onNow.findViewById(R.id.main_ongoing_scroll);
        // Scrolling the whole strip width reaches its end and must load more: 7 children and 54
        // titles.
        scroll.scrollTo(strip.getWidth(), 0);
        idleUntil(() -> strip.getChildCount() == 7);
        assertEquals(54, titles(strip, new ArrayList<String>()).size());

        // The News query is made directly, with page size 48, to know what the click should show.
        DataBean newsNow = OverSeasEPGAPI.getInstance().getOnGoingPrograms(onNow, "News", "1", "48");
        onNow.findViewById(R.id.mian_ongoing_news_rbt_up).performClick();
        // One child plus one per started page of 12 uses ceiling division: 30 programmes give 1 +
        // (30 + 11) / 12 = 4 children.
        idleUntil(() -> strip.getChildCount() == 1 + (newsNow.getNum() + 11) / 12);
        Set<String> news = standInTitles(newsNow);
        shown = titles(strip, new ArrayList<String>());
        // Distinct titles are compared, so a title shown on more than one tile counts once.
        assertEquals(news.size(), new HashSet<String>(shown).size());
        assertTrue(news.containsAll(shown));

        strip.getChildAt(1).findViewById(R.id.ongoing_view_Img_1).performClick();
        Intent detail = shadowOf(onNow).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("News", detail.getStringExtra("category"));
        // ccid is 100 plus the number after the two-letter prefix of tvchannelid: ch07 gives 100 +
        // 7 = 107.
        assertTrue(detail.getStringExtra("programid").startsWith(detail.getStringExtra("tvchannelid") + "."));
        assertEquals(String.valueOf(100 + Integer.parseInt(detail.getStringExtra("tvchannelid").substring(2))),
                detail.getStringExtra("ccid"));
    }

    @Test
    public void onNowSendsAgainThePageThatAPauseCancelled() {
        tabs.setCurrentTab(0);
        ActivityController<OnGoingActivity> onNow = Robolectric.buildActivity(OnGoingActivity.class, currentTab(main)).setup();
        ViewGroup strip = (ViewGroup) onNow.get().findViewById(R.id.main_ongoing_view_lin);
        idleUntil(() -> strip.getChildCount() == 5);
        onNow.get().findViewById(R.id.mian_ongoing_news_rbt_up).performClick();
        // One idle lets the News request start before the pause. Resume must then send it again,
        // ending with more than one child and the top progress bar hidden.
        shadowOf(Looper.getMainLooper()).idle();
        onNow.pause().resume();
        idleUntil(() -> strip.getChildCount() > 1
                && onNow.get().findViewById(R.id.top_progressbar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void recommendationShowsTheStandInsRecommendations() {
        RecommendActivity recommend = tab(2, RecommendActivity.class);
        ViewGroup strip = (ViewGroup) recommend.findViewById(R.id.main_recommend_view_lin);
        idleUntil(() -> strip.getChildCount() > 1);
        Set<String> recommended = standInTitles(OverSeasEPGAPI.getInstance().getRecomment(recommend, "1", "60"));
        List<String> shown = titles(strip, new ArrayList<String>());
        // The Recommendation tab must show 54 tiles, all taken from the direct recommendation
        // query.
        assertEquals(54, shown.size());
        assertTrue(recommended.containsAll(shown));
    }

    @Test
    public void searchFromATopBarAndAgainInPlace() {
        OnGoingActivity onNow = tab(0, OnGoingActivity.class);
        EditText field = (EditText) onNow.findViewById(R.id.top_search_et);
        enter(field, "");
        // An empty query only shows the search notice toast.
        assertTrue(ShadowToast.showedToast(onNow.getString(R.string.search_program_notice)));

        enter(field, "news");
        idleUntil(() -> shadowOf(onNow).peekNextStartedActivity() != null);
        Intent intent = shadowOf(onNow).getNextStartedActivity();
        assertEquals("news", intent.getStringExtra("search"));
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TextView count = (TextView) search.findViewById(R.id.searchresult_backcount);
        idleUntil(() -> count.getText().length() > 0);
        List<String> shown = titles(search.findViewById(R.id.searchresult_view_lin), new ArrayList<String>());
        // The count text must read N related results, where N is the number of title tiles shown.
        assertEquals(shown.size() + " related results", count.getText().toString());
        for (String title : shown) {
            assertTrue(title.toLowerCase().contains("news"));
        }

        // A second search while the first still runs: only the second reaches the screen.
        enter((EditText) search.findViewById(R.id.top_back_search_et), "news");
        enter((EditText) search.findViewById(R.id.top_back_search_et), "match");
        // Only the match results, 18 of them, may reach the screen, and every title must contain
        // match.
        idleUntil(() -> count.getText().toString().startsWith("18 "));
        for (String title : titles(search.findViewById(R.id.searchresult_view_lin), new ArrayList<String>())) {
            assertTrue(title.toLowerCase().contains("match"));
        }
    }
}
