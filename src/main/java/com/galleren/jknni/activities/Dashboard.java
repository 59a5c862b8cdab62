/*
 * Hosts the home fragment in fl_container and routes the action bar to the other screens. Every
 * menu fragment goes through open(), which calls AppUtils.setFragment with add false: the fragment
 * replaces whatever fl_container holds and is pushed on the back stack under its class name, so
 * Back pops it and the previous fragment returns. The home fragment itself is placed without a
 * back stack entry, so Back from home leaves the activity. A submitted search collapses the search
 * field first and then opens FragmentSearch with the keyword.
 */
package com.galleren.jknni.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.galleren.jknni.R;
import com.galleren.jknni.fragments.FragmentAllCategories;
import com.galleren.jknni.fragments.FragmentSearch;
import com.galleren.jknni.fragments.FragmentTermsAndConditions;
import com.galleren.jknni.fragments.ModifiedHomeFragment;
import com.galleren.jknni.fragments.SettingFragment;
import com.galleren.jknni.utils.AppConstants;
import com.galleren.jknni.utils.AppUtils;
import com.galleren.jknni.utils.Constant;

/**
 * The main screen: the home tabs in fl_container, and an action bar menu that opens all
 * categories, search, the e-paper, settings and the terms. Back pops an opened screen first.
 */
public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Only on a fresh start. After recreation the fragment manager restores the fragment that
        // was in fl_container, and replacing it here would swap that restored state for a new home
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, ModifiedHomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The cast needs the action_search item in R.menu.dashboard to use the appcompat
        // SearchView as its action view.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {
                searchItem.collapseActionView();
                open(FragmentSearch.newInstance(keyword));
                // True marks the query as handled, so SearchView does not run its own default
                // search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves typing to SearchView, so nothing is searched until the query is
                // submitted.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_all_categories:
                open(FragmentAllCategories.newInstance());
                return true;
            case R.id.action_epaper:
                // The e-paper is a separate activity rather than a fragment, so it sits outside
                // this fragment back stack; the page to show travels under AppConstants.URL.
                Intent intent = new Intent(this, epaper.class);
                intent.putExtra(AppConstants.URL, Constant.E_PAPER_URL);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                open(SettingFragment.newInstance());
                return true;
            case R.id.action_terms:
                open(FragmentTermsAndConditions.newInstance(getString(R.string.terms_text)));
                return true;
            default:
                // Other ids, such as the home button, get the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    private void open(Fragment fragment) {
        AppUtils.setFragment(fragment, false, this, R.id.fl_container);
    }
}
