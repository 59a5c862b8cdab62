/*
 * Opens the Dashboard's menu screens and checks their contents: all categories, search, e-paper,
 * settings with About, and terms. The open and search helpers fill a fresh MenuBuilder through
 * onCreateOptionsMenu, act on one item, and return the view of the fragment then shown. tapRow
 * picks a category row by its label. Server errors come from stopping and restarting site, and
 * offline cases from setOnline. The last test recreates the activity to check that search and
 * terms come back.
 */
package com.galleren.jknni;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.epaper;
import com.galleren.jknni.fragments.AboutFragment;
import com.galleren.jknni.fragments.FragmentAllCategories;
import com.galleren.jknni.fragments.FragmentVideo;
import com.galleren.jknni.fragments.OtherHomeFragment;
import com.galleren.jknni.utils.AppConstants;
import com.galleren.jknni.utils.Constant;
import com.galleren.jknni.utils.MyPrefsFile;
import com.galleren.jknni.utils.SharedObjects;
import com.galleren.models.CategoryModel;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.galleren.jknni.DashboardTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuScreensTest extends SiteTest {

    /**
     * A fresh menu is built for each call, so the helper can be used repeatedly on the same
     * activity.
     */
    private static View open(Dashboard dashboard, int item) {
        MenuBuilder menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        dashboard.onOptionsItemSelected(menu.findItem(item));
        return shown(dashboard).getView();
    }

    private static View search(Dashboard dashboard, String keyword) {
        MenuBuilder menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(keyword, true);
        return shown(dashboard).getView();
    }

    /**
     * Waits for rows, then clicks the first laid-out row whose label matches exactly; a name that
     * matches no row fails the test with an AssertionError.
     */
    private static void tapRow(View root, String name) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_navigation);
            if (row.getText().toString().equals(name)) {
                list.getChildAt(i).findViewById(R.id.ll_navigation).performClick();
                return;
            }
        }
        throw new AssertionError("no category row " + name);
    }

    @Test
    public void allCategoriesOpenTheirListsAndBackReturns() throws Exception {
        Dashboard dashboard = dashboard();
        View list = open(dashboard, R.id.action_all_categories);
        // Loading the categories also stores them in MyPrefsFile's category-only list, which is
        // why its size equals the served count.
        idleUntil(() -> rows(list, R.id.recyclerView) == 6);
        assertEquals(array("categories").size(), new MyPrefsFile(dashboard).getOnlyCategoryList().size());
        tapRow(list, "Videos");
        // Videos opens FragmentVideo, whose list holds every post of category 5, with no headline
        // taken out.
        assertTrue(shown(dashboard) instanceof FragmentVideo);
        View videos = shown(dashboard).getView();
        int videoPosts = posts(5).size();
        idleUntil(() -> rows(videos, R.id.recyclerView) == videoPosts);
        dashboard.onBackPressed();
        assertTrue(shown(dashboard) instanceof FragmentAllCategories);
        tapRow(shown(dashboard).getView(), "Politics");
        assertTrue(shown(dashboard) instanceof OtherHomeFragment);
        View politics = shown(dashboard).getView();
        idleUntil(() -> rows(politics, R.id.recyclerView) == 10);
        RecyclerView rows = politics.findViewById(R.id.recyclerView);
        // Politics opens OtherHomeFragment; its first row shows the first post's raw title,
        // compared here without HTML decoding.
        assertEquals(posts(9).get(0).get("title").getAsString(),
                ((TextView) rows.getChildAt(0).findViewById(R.id.newsTitleTv)).getText().toString());
    }

    @Test
    public void allCategoriesServerErrorShowsRetryAndRetryLoads() throws Exception {
        // The server is stopped before the screen opens, so the first categories request fails.
        site.stop();
        View list = open(dashboard(), R.id.action_all_categories);
        idleUntil(() -> shows(list, text(R.string.no_connection)));
        site = wordpress.WordPressStandIn.start(DATA, 443);
        list.findViewById(R.id.retryButton).performClick();
        int categories = array("categories").size();
        idleUntil(() -> rows(list, R.id.recyclerView) == categories);
    }

    @Test
    public void allCategoriesComeFromTheCache() {
        ArrayList<CategoryModel> cached = new ArrayList<>();
        CategoryModel weather = new CategoryModel();
        weather.setID("7");
        weather.setName("Weather");
        weather.setSlug("weather");
        cached.add(weather);
        // One cached category with the server stopped: a single row shows the list came from the
        // cache, not from a request.
        new MyPrefsFile(RuntimeEnvironment.getApplication()).setOnlyCategoryList(cached);
        site.stop();
        View list = open(dashboard(), R.id.action_all_categories);
        idleUntil(() -> rows(list, R.id.recyclerView) == 1);
    }

    @Test
    public void searchShowsResultsAndPages() throws Exception {
        // The first search page gives 10 rows, and a scroll to the bottom adds the next 10.
        View results = search(dashboard(), "story");
        idleUntil(() -> rows(results, R.id.recyclerView) == 10);
        scrollToBottom(results);
        idleUntil(() -> rows(results, R.id.recyclerView) == 20);
    }

    @Test
    public void searchWithoutMatchShowsTheBlankView() {
        View results = search(dashboard(), "zebra crossing");
        idleUntil(() -> shows(results, text(R.string.nothing_found)));
    }

    @Test
    public void searchOfflineShowsRetryAndRetrySearches() {
        Dashboard dashboard = dashboard();
        // Connectivity is cut only after the dashboard is built, so only the search meets the
        // offline state and shows the no-connection text at once.
        setOnline(false);
        View results = search(dashboard, "bridge");
        assertTrue(shows(results, text(R.string.no_connection)));
        setOnline(true);
        results.findViewById(R.id.retryButton).performClick();
        idleUntil(() -> rows(results, R.id.recyclerView) == 1);
    }

    @Test
    public void epaperLoadsItsPageAndRetryReloads() {
        // The e-paper activity is started directly with the same URL extra the menu sends; the
        // WebViewClient callbacks are then called by hand through the shadow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), epaper.class).putExtra(AppConstants.URL, Constant.E_PAPER_URL);
        epaper paper = Robolectric.buildActivity(epaper.class, intent).setup().get();
        WebView web = paper.findViewById(R.id.epapernews);
        assertEquals(Constant.E_PAPER_URL, shadowOf(web).getLastLoadedUrl());
        View screen = paper.findViewById(android.R.id.content);
        shadowOf(web).getWebViewClient().onPageStarted(web, Constant.E_PAPER_URL, null);
        assertTrue(shows(screen, text(R.string.loading)));
        shadowOf(web).getWebViewClient().onPageFinished(web, Constant.E_PAPER_URL);
        assertFalse(shows(screen, text(R.string.loading)));

        shadowOf(web).getWebViewClient().onPageStarted(web, Constant.E_PAPER_URL, null);
        // An error reported between page start and page finish makes the finish show the
        // no-connection screen instead of the page; retry calls reload exactly once.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", Constant.E_PAPER_URL);
        shadowOf(web).getWebViewClient().onPageFinished(web, Constant.E_PAPER_URL);
        assertTrue(shows(screen, text(R.string.no_connection)));
        screen.findViewById(R.id.retryButton).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void settingsSwitchStoresTheChoiceAndAboutOpens() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        // Storing false first makes the switch start unchecked. Each of the three clicks then
        // flips the stored NOTIFICATION value and the subscription passed to OneSignal, checked
        // through lastSubscription.
        new SharedObjects(dashboard).preferencesEditor.setBoolean("NOTIFICATION", false);
        View settings = open(dashboard, R.id.action_settings);
        Switch push = settings.findViewById(R.id.pushswitch);
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(new SharedObjects(dashboard).preferencesEditor.getBoolean("NOTIFICATION"));
        assertEquals(Boolean.TRUE, OneSignal.lastSubscription);
        push.performClick();
        assertFalse(new SharedObjects(dashboard).preferencesEditor.getBoolean("NOTIFICATION"));
        assertEquals(Boolean.FALSE, OneSignal.lastSubscription);
        push.performClick();
        assertTrue(new SharedObjects(dashboard).preferencesEditor.getBoolean("NOTIFICATION"));
        assertEquals(Boolean.TRUE, OneSignal.lastSubscription);

        // A new dashboard opens settings again, and the About row replaces it with AboutFragment
        // showing about_text.
        dashboard = dashboard();
        settings = open(dashboard, R.id.action_settings);
        settings.findViewById(R.id.linabout).performClick();
        Fragment about = shown(dashboard);
        assertTrue(about instanceof AboutFragment);
        assertTrue(shows(about.getView(), text(R.string.about_text)));
    }

    @Test
    public void termsShowTheGivenText() {
        View terms = open(dashboard(), R.id.action_terms);
        // The terms text is loaded into the WebView with loadDataWithBaseURL, so the check reads
        // that call's data.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.mWebview)).getLastLoadDataWithBaseURL().data.contains(text(R.string.terms_text)));
    }

    @Test
    public void searchAndTermsComeBackAfterRecreation() {
        // visible() lets the restored search fragment lay out its rows. After recreate the search
        // must reload its 10 results, and the terms screen must load its text again into the new
        // WebView.
        org.robolectric.android.controller.ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup().visible();
        search(controller.get(), "story");
        controller.recreate();
        View results = shown(controller.get()).getView();
        idleUntil(() -> rows(results, R.id.recyclerView) == 10);

        open(controller.get(), R.id.action_terms);
        controller.recreate();
        WebView terms = shown(controller.get()).getView().findViewById(R.id.mWebview);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains(text(R.string.terms_text)));
    }
}
