package com.galleren.jknni;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.SplashActivity;
import com.galleren.jknni.utils.MyPrefsFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends SiteTest {

    /**
     * Returns the latest dialog only while it is showing, so a dismissed sheet reads as null and
     * idleUntil keeps waiting.
     */
    private static Dialog sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void offlineShowsTheSheetAndExitFinishes() {
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> sheet() != null);
        ((Button) sheet().findViewById(R.id.exitButton)).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchFetchesCachesAndOpensDashboard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still finds it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        MyPrefsFile prefs = new MyPrefsFile(splash);
        assertEquals(array("users").size(), prefs.getAuthorList().size());
        // The cached category list holds one more entry than the server's categories, a Home entry
        // at index 0, while getOnlyCategoryList holds just the server's.
        assertEquals(array("categories").size() + 1, prefs.getCategoryList().size());
        assertEquals("Home", prefs.getCategoryList().get(0).getName());
        assertEquals(array("categories").size(), prefs.getOnlyCategoryList().size());
    }

    @Test
    public void cachedLaunchOpensDashboardWithoutTheServer() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        // With the server stopped, the second launch can reach Dashboard only from what the first
        // launch cached.
        site.stop();
        SplashActivity cached = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(cached).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), shadowOf(cached).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverFailureShowsTheSheetAndRetryFetchesAgain() throws Exception {
        site.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> sheet() != null);
        // A failed fetch leaves no author list cached.
        assertTrue(new MyPrefsFile(splash).getAuthorList() == null);
        site = wordpress.WordPressStandIn.start(DATA, 443);
        ((Button) sheet().findViewById(R.id.retryButton)).performClick();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(array("users").size(), new MyPrefsFile(splash).getAuthorList().size());
    }

    @Test
    public void anEmptyAuthorListStillOpensTheDashboard() throws Exception {
        com.google.gson.JsonObject data = data();
        data.add("users", new com.google.gson.JsonArray());
        serve(data);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
