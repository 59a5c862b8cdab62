/*
 * Drives the real start-up path. The splash activity's outgoing intent is caught and used to build
 * Dashboard, so whatever the splash puts in it reaches Dashboard unchanged. The test then waits
 * until the tabs and the main list have content before printing anything. The finally block stops
 * the site even when a build or a wait fails.
 */
package com.galleren.jknni;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import wordpress.WordPressStandIn;

import static com.galleren.jknni.SiteTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (./start): runs the WordPress stand-in on the data file of -Dwp.data, launches
 * SplashActivity under Robolectric, goes on to Dashboard and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        WordPressStandIn site = WordPressStandIn.start(new File(System.getProperty("wp.data", WordPressStandIn.DEFAULT_DATA)), 443);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // peekNextStartedActivity does not consume the intent, so getNextStartedActivity on
            // the next line still returns it.
            idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric only records started activities, so Dashboard is built by hand from the
            // recorded intent; visible() attaches the window so that the lists lay out rows.
            Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().visible().get();
            TabLayout tabs = dashboard.findViewById(R.id.tabs);
            // Both are required: the tabs must exist and the main list's adapter must have items.
            idleUntil(() -> tabs.getTabCount() > 0 && rows(dashboard, R.id.recyclerView) > 0);
            System.out.println("== " + dashboard.getTitle());
            StringBuilder names = new StringBuilder("Tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Separator only after the first name, for example "Tabs: Home | Politics".
                names.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println(names);
            System.out.println("-- " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + " --");
            // Prints the laid-out children only, so rows scrolled out of view are not printed.
            print(dashboard, R.id.horizantalRv, "Top: ");
            print(dashboard, R.id.recyclerView, "");
        } finally {
            site.stop();
        }
    }

    private static int rows(Dashboard dashboard, int id) {
        RecyclerView list = dashboard.findViewById(id);
        // 0 while the list is not inflated or has no adapter, so a waiting condition keeps polling
        // instead of throwing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void print(Dashboard dashboard, int id, String prefix) {
        RecyclerView list = dashboard.findViewById(id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row layout must contain newsTitleTv and authorDateTimeTv, otherwise the cast or
            // getText fails.
            System.out.println(prefix + ((TextView) row.findViewById(R.id.newsTitleTv)).getText()
                    + "  (" + ((TextView) row.findViewById(R.id.authorDateTimeTv)).getText() + ")");
        }
    }
}
