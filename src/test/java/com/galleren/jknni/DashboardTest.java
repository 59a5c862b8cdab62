/*
 * Drives the Dashboard activity through its options menu under Robolectric and checks which
 * fragment fills R.id.fl_container after each choice, then unwinds the back stack with the back
 * button. The shown helper flushes pending fragment transactions before it reads the container, so
 * every assertion sees the fragment committed by the menu call just before it. Other test classes
 * import shown statically for the same purpose.
 */
package com.galleren.jknni;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.epaper;
import com.galleren.jknni.fragments.FragmentAllCategories;
import com.galleren.jknni.fragments.FragmentSearch;
import com.galleren.jknni.fragments.FragmentTermsAndConditions;
import com.galleren.jknni.fragments.ModifiedHomeFragment;
import com.galleren.jknni.fragments.SettingFragment;
import com.galleren.jknni.utils.AppConstants;
import com.galleren.jknni.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends SiteTest {

    /**
     * Fragment commits are queued, so executePendingTransactions runs first; without it
     * findFragmentById could still return the fragment that was showing before the last menu call.
     */
    static Fragment shown(Dashboard dashboard) {
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void menuOpensEachScreenAndBackPopsThem() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(shown(dashboard) instanceof ModifiedHomeFragment);
        // A hand-built MenuBuilder is filled by the activity's own onCreateOptionsMenu, so
        // findItem returns the real items and onOptionsItemSelected sees the same ids a tap would
        // give.
        MenuBuilder menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);

        dashboard.onOptionsItemSelected(menu.findItem(R.id.action_all_categories));
        assertTrue(shown(dashboard) instanceof FragmentAllCategories);

        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("bridge", true);
        // The query above is submitted (second argument true), which fires the search listener and
        // swaps in the search fragment.
        assertTrue(shown(dashboard) instanceof FragmentSearch);

        dashboard.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        assertTrue(shown(dashboard) instanceof SettingFragment);

        dashboard.onOptionsItemSelected(menu.findItem(R.id.action_terms));
        assertTrue(shown(dashboard) instanceof FragmentTermsAndConditions);

        // The e-paper entry starts a separate activity instead of a fragment, so it is checked
        // through the next started intent and its URL extra.
        dashboard.onOptionsItemSelected(menu.findItem(R.id.action_epaper));
        Intent paper = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(epaper.class.getName(), paper.getComponent().getClassName());
        assertEquals(Constant.E_PAPER_URL, paper.getStringExtra(AppConstants.URL));

        for (int open = 4; open > 0; open--) {
            dashboard.onBackPressed();
        }
        assertTrue(shown(dashboard) instanceof ModifiedHomeFragment);
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
