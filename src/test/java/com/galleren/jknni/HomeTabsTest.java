/*
 * Checks the Dashboard's tab strip and the lists inside each tab against the data the SiteTest
 * site serves. Tabs come either from the categories request, with a Home tab put first, or from a
 * category list already saved in MyPrefsFile. Each test gets a tab's fragment through tab() and
 * polls with idleUntil until row counts match the served posts. Stopping and restarting site gives
 * server errors, and setOnline gives offline starts. Tests at the end cover activity recreation
 * and destroying the activity before the answers arrive.
 */
package com.galleren.jknni;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.VideoDetailsActivity;
import com.galleren.jknni.utils.MyPrefsFile;
import com.galleren.models.CategoryModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends SiteTest {

    /**
     * Tab indexes, with Home at 0 and the categories after it in the order they are served.
     */
    private static final int POLITICS = 2, VIDEOS = 4, WEATHER = 6;

    /**
     * Html.fromHtml decodes entities in the raw title, so the expected text matches what the rows
     * display.
     */
    private static String title(JsonObject post) {
        return Html.fromHtml(post.get("title").getAsString()).toString();
    }

    /**
     * getChildAt counts the views the list has laid out, so position matches the data index only
     * while the list still shows its first rows.
     */
    private static String rowTitle(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        return ((TextView) list.getChildAt(position).findViewById(R.id.newsTitleTv)).getText().toString();
    }

    @Test
    public void withoutCacheTheTabsAreFetchedHomeFirst() throws Exception {
        TabLayout tabs = dashboard().findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() > 0);
        // One tab per served category plus Home; each category name is compared after HTML
        // decoding, shifted by one for the Home tab.
        assertEquals(array("categories").size() + 1, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        for (int i = 0; i < array("categories").size(); i++) {
            String name = array("categories").get(i).getAsJsonObject().get("name").getAsString();
            assertEquals(Html.fromHtml(name).toString(), tabs.getTabAt(i + 1).getText());
        }
    }

    @Test
    public void cachedCategoriesMakeTheTabs() {
        List<CategoryModel> cached = new ArrayList<>();
        for (String name : new String[]{"Home", "Weather"}) {
            CategoryModel model = new CategoryModel();
            // The cached list already holds a Home entry, so the expected count of 2 shows no
            // second Home tab is added; no idleUntil is needed because the tabs come from the
            // cache at once.
            model.setID(name.equals("Home") ? "home" : "7");
            model.setName(name);
            model.setSlug(name.toLowerCase());
            cached.add(model);
        }
        new MyPrefsFile(RuntimeEnvironment.getApplication()).setCategoryList(cached);
        TabLayout tabs = dashboard().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Weather", tabs.getTabAt(1).getText());
    }

    @Test
    public void offlineShowsRetryAndRetryFetchesTheTabs() throws Exception {
        // Going offline before the activity is built makes the home fragment show the
        // no-connection text without waiting; the retry button then fetches the tabs once online.
        setOnline(false);
        Dashboard dashboard = dashboard();
        Fragment home = DashboardTest.shown(dashboard);
        assertTrue(shows(home.getView(), text(R.string.no_connection)));
        setOnline(true);
        home.getView().findViewById(R.id.retryButton).performClick();
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() > 0);
        assertEquals(array("categories").size() + 1, tabs.getTabCount());
    }

    @Test
    public void homeTabShowsTheStripThenTheLatestPagedAndRefreshed() throws Exception {
        View root = tab(dashboard(), 0).getView();
        // The first page gives 10 rows in the main list, while the horizontal strip holds every
        // post of category 16.
        idleUntil(() -> rows(root, R.id.recyclerView) == 10);
        assertEquals(posts(16).size(), rows(root, R.id.horizantalRv));
        assertEquals(title(posts(16).get(0)), rowTitle(root, R.id.horizantalRv, 0));
        assertEquals(title(posts(null).get(0)), rowTitle(root, R.id.recyclerView, 0));

        // Each scroll to the bottom asks for the next page: 10 rows become 20, and the next scroll
        // brings the count up to all served posts.
        scrollToBottom(root);
        idleUntil(() -> rows(root, R.id.recyclerView) == 20);
        assertEquals(title(posts(null).get(10)), rowTitle(root, R.id.recyclerView, 10));
        scrollToBottom(root);
        int all = posts(null).size();
        idleUntil(() -> rows(root, R.id.recyclerView) == all);
        // The page past the last is WordPress's error: the rows stay.
        scrollToBottom(root);
        // The bottom spinner stays visible while the page request runs and goes GONE when the
        // error answer comes; the rows already loaded remain and no error screen replaces them.
        View spinner = root.findViewById(R.id.bottomLayout);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertTrue(!shows(root, text(R.string.no_connection)) && shows(root, title(posts(null).get(0))));

        // Pull to refresh starts from the top of the list.
        ((android.support.v4.widget.NestedScrollView) root.findViewById(R.id.nestedScrollView)).scrollTo(0, 0);
        SwipeRefreshLayout swipe = root.findViewById(R.id.mSwipe);
        // SwipeRefreshLayout has no public call that triggers its listener, so reflection reads
        // the private mListener field and calls onRefresh directly; the refresh starts again from
        // page one, so the count returns to 10.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil(() -> rows(root, R.id.recyclerView) == 10);
    }

    @Test
    public void categoryTabShowsTheHeadlineThenRowsAndPages() throws Exception {
        // A category tab puts its first post in the headline view and the rest in the list: a
        // first page of 10 posts gives the headline plus 9 rows.
        View root = tab(dashboard(), POLITICS).getView();
        List<JsonObject> politics = posts(9);
        idleUntil(() -> rows(root, R.id.recyclerView) == 9);
        assertEquals(title(politics.get(0)), ((TextView) root.findViewById(R.id.newsTitleTv)).getText().toString());
        assertEquals(title(politics.get(1)), rowTitle(root, R.id.recyclerView, 0));
        // A page that fails is asked for again on the next scroll to the bottom.
        site.stop();
        scrollToBottom(root);
        // With the server stopped, the page request fails and the spinner is hidden without adding
        // rows.
        View spinner = root.findViewById(R.id.bottomLayout);
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        // After the restart, scrolling back to the top makes the next scrollToBottom a new move to
        // the bottom, which asks again for the page that failed.
        site = wordpress.WordPressStandIn.start(DATA, 443);
        ((android.support.v4.widget.NestedScrollView) root.findViewById(R.id.nestedScrollView)).scrollTo(0, 0);
        scrollToBottom(root);
        // Every Politics post except the headline ends up in the list.
        idleUntil(() -> rows(root, R.id.recyclerView) == politics.size() - 1);
    }

    @Test
    public void categoryWithoutPostsShowsTheBlankView() {
        // The Weather category has no posts, so the tab shows the nothing-found text instead of
        // rows.
        View root = tab(dashboard(), WEATHER).getView();
        idleUntil(() -> shows(root, text(R.string.nothing_found)));
    }

    @Test
    public void serverErrorOnATabShowsRetryAndRetryLoads() throws Exception {
        Dashboard dashboard = dashboard();
        // The Home tab is opened while the server is up, so the tabs exist before the stop and
        // only the Politics request fails.
        tab(dashboard, 0);
        site.stop();
        View root = tab(dashboard, POLITICS).getView();
        idleUntil(() -> shows(root, text(R.string.no_connection)));
        site = wordpress.WordPressStandIn.start(DATA, 443);
        root.findViewById(R.id.retryButton).performClick();
        idleUntil(() -> rows(root, R.id.recyclerView) == 9);
    }

    @Test
    public void videoTabRowsOpenTheVideoScreen() throws Exception {
        Dashboard dashboard = dashboard();
        View root = tab(dashboard, VIDEOS).getView();
        List<JsonObject> videos = posts(5);
        // Here too the first post is the headline, so list row 0 holds videos.get(1), and that
        // post's id is the NewsID passed to the video screen.
        idleUntil(() -> rows(root, R.id.recyclerView) == videos.size() - 1);
        assertEquals(title(videos.get(0)), ((TextView) root.findViewById(R.id.newsTitleTv)).getText().toString());
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.rootLinear).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(videos.get(1).get("id").getAsString(), intent.getStringExtra("NewsID"));
    }

    @Test
    public void tabsComeBackAfterRecreation() throws Exception {
        // visible() attaches the activity's window so the lists lay out rows; after recreate every
        // tab must be rebuilt and load its rows again.
        org.robolectric.android.controller.ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup().visible();
        tab(controller.get(), VIDEOS);
        controller.recreate();
        View videos = tab(controller.get(), VIDEOS).getView();
        int videoRows = posts(5).size() - 1;
        idleUntil(() -> rows(videos, R.id.recyclerView) == videoRows);
        View politics = tab(controller.get(), POLITICS).getView();
        idleUntil(() -> rows(politics, R.id.recyclerView) == 9);
        View home = tab(controller.get(), 0).getView();
        idleUntil(() -> rows(home, R.id.recyclerView) == 10);
    }

    @Test
    public void leavingBeforeTheTabsAnswerDoesNotCrash() throws Exception {
        // Answers are held until the activity is destroyed; the test passes once the
        // ALL_CATEGORIES log shows the late categories callback ran without crashing.
        holdAnswers();
        Robolectric.buildActivity(Dashboard.class).setup().pause().stop().destroy();
        releaseAnswers();
        idleUntil(() -> !ShadowLog.getLogsForTag("ALL_CATEGORIES").isEmpty());
    }

    @Test
    public void leavingBeforeTheTabsPostsAnswerDoesNotCrash() throws Exception {
        // With these two categories cached, no categories request is made; each tab's posts
        // request logs under FETCH_NEWS_BY_CAT_ID after the destroy, giving the expected 2
        // entries.
        List<CategoryModel> cached = new ArrayList<>();
        for (String[] category : new String[][]{{"5", "Videos", "videos"}, {"9", "Politics", "politics"}}) {
            CategoryModel model = new CategoryModel();
            model.setID(category[0]);
            model.setName(category[1]);
            model.setSlug(category[2]);
            cached.add(model);
        }
        new MyPrefsFile(RuntimeEnvironment.getApplication()).setCategoryList(cached);
        holdAnswers();
        Robolectric.buildActivity(Dashboard.class).setup().pause().stop().destroy();
        releaseAnswers();
        idleUntil(() -> ShadowLog.getLogsForTag("FETCH_NEWS_BY_CAT_ID").size() == 2);
    }
}
