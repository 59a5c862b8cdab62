/*
 * Shows categories in a swipe-to-refresh list and opens a fragment for the one tapped. callAPI
 * first uses the category list cached in MyPrefsFile. Only when that cache is empty and the device
 * is online does it fetch up to 100 categories from a WordPress REST endpoint. The fetched list is
 * cached and then shown. Offline or on a request error, the state view shows retry, and retry runs
 * callAPI again. A tapped category whose name matches a VIDEO_ARRAY entry (case ignored) opens
 * FragmentVideo; any other opens OtherHomeFragment.
 */
package com.galleren.jknni.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.galleren.jknni.R;
import com.galleren.jknni.adapters.AllCategoriesAdapter;
import com.galleren.jknni.utils.AppConstants;
import com.galleren.jknni.utils.AppUtils;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyPrefsFile;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;
import com.galleren.models.CategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAllCategories extends Fragment implements ProgressClickListener, AllCategoriesAdapter.CategoryClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, where it builds MyPrefsFile and the layout
     * manager.
     */
    private Context context;
    private View mView;
    private MyPrefsFile mPrefsFile;
    private MyStateview mStateview;
    private SwipeRefreshLayout mSwipeToRefresh;
    private RecyclerView mRecyclerView;
    private AllCategoriesAdapter allCategoriesAdapter;
    /**
     * The adapter gets this same list. It is cleared and refilled in place, so the adapter shows
     * the new contents after notifyDataSetChanged.
     */
    private ArrayList<CategoryModel> allCategoriesList = new ArrayList<>();

    public static FragmentAllCategories newInstance() {
        return new FragmentAllCategories();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.common_swipe_list, container, false);
        mPrefsFile = new MyPrefsFile(context);
        mStateview = new MyStateview(this, mView);
        mSwipeToRefresh = mView.findViewById(R.id.mSwipeToRefresh);
        mSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loading feedback comes from mStateview
                // when a fetch runs.
                mSwipeToRefresh.setRefreshing(false);
                callAPI();
            }
        });

        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        allCategoriesAdapter = new AllCategoriesAdapter(this, allCategoriesList);
        mRecyclerView.setAdapter(allCategoriesAdapter);
        callAPI();
        return mView;
    }

    private void callAPI() {
        // A non-empty cached list always wins. Once one is stored, refresh and retry only reload
        // it from preferences and do not contact the server.
        if (mPrefsFile.getOnlyCategoryList() != null && mPrefsFile.getOnlyCategoryList().size() > 0) {
            allCategoriesList.clear();
            allCategoriesList.addAll(mPrefsFile.getOnlyCategoryList());
            allCategoriesAdapter.notifyDataSetChanged();
        } else if (MethodFactory.isOnline(context)) {
            fetchAllCategoriesAPI();
        } else mStateview.showRetry();
    }

    @Override
    public void onRetryClick() {
        callAPI();
    }

    private void fetchAllCategoriesAPI() {
        // The list is emptied before the request, but the adapter is not notified until a response
        // arrives.
        allCategoriesList.clear();
        mStateview.showLoading();
        Log.e("FETCH_ALLCATEGORIES", "-----------------" + "https://news-portal.example/wp-json/wp/v2/categories?per_page=100");
        AndroidNetworking.get("https://news-portal.example/wp-json/wp/v2/categories?per_page=100")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("ALL_CATEGORIES", "-----------------" + response.toString());
                        mStateview.showContent();
                        ArrayList<CategoryModel> tempList = new ArrayList<>();
                        try {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setID("home");
                            categoryModel.setName("Home");
                            categoryModel.setSlug("Home");
                            // Each array element must be an object with "id", "name" and "slug". A
                            // missing key throws JSONException, which is caught, so nothing from
                            // that response is cached or shown even though the content state is
                            // already visible.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject mainJsonObject = (JSONObject) response.get(i);
                                CategoryModel menuModel = new CategoryModel();
                                // The id is read with getString, so a numeric id is stored as its
                                // text form.
                                menuModel.setID(MethodFactory.getHtmlString(mainJsonObject.getString("id")));
                                menuModel.setName(MethodFactory.getHtmlString(mainJsonObject.getString("name")));
                                menuModel.setSlug(MethodFactory.getHtmlString(mainJsonObject.getString("slug")));
                                tempList.add(menuModel);
                            }
                            Log.e("DATA_SIZE", "-----------------" + tempList.size());
                            // Cached before it is shown, so the next callAPI takes the cache
                            // branch instead of fetching.
                            mPrefsFile.setOnlyCategoryList(tempList);
                            allCategoriesList.addAll(tempList);
                            allCategoriesAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Retry fetches the categories again.
                        mStateview.showRetry();
                        // Logs the error detail under SERVER_ERROR once retry is visible.
                        Log.e("SERVER_ERROR", "-----ALL_MENUS------" + anError.getErrorDetail());
                    }
                });
    }

    //Loading the Fragment
    private void loadFragment(Fragment fragment, int layout_id, boolean is_add) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getChildFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.fl_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    //Checking static array list
    private boolean isContainedIN(final String s) {
        // A linear scan comparing each VIDEO_ARRAY entry with s, ignoring case; a null s would
        // throw on the first comparison.
        for (int i = 0; i < AppConstants.VIDEO_ARRAY.length; i++) {
            if (s.equalsIgnoreCase(AppConstants.VIDEO_ARRAY[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClicked(int position, final CategoryModel categoryModel) {
        Log.e("CATEGORY_NAME", "-----------------" + categoryModel.getName());
        // For example, a name equal to a VIDEO_ARRAY entry in another letter case still takes the
        // video branch. Both branches pass true and the tapped model, and place the new fragment
        // in fl_container.
        if (isContainedIN(categoryModel.getName())) {
            AppUtils.setFragment(FragmentVideo.newInstance(true, categoryModel), false, getActivity(), R.id.fl_container);
        } else {
            AppUtils.setFragment(OtherHomeFragment.newInstance(true, categoryModel), false, getActivity(), R.id.fl_container);
        }
    }
}
