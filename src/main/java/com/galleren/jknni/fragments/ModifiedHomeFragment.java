/*
 * Shows a tabbed home screen whose pages are content categories, with the ViewPager filled either
 * from categories cached in MyPrefsFile or from a network fetch. After the layout is inflated,
 * initVariables links the TabLayout to the ViewPager; a cached non-empty list then goes straight
 * to a HomePagerAdapter, and otherwise an online check leads to the categories request. A
 * successful categories parse prepends a Home entry, stores the list in the AppData singleton,
 * sets the pager, and then requests authors, whose success finally switches MyStateview to
 * content. Any failure shows the retry state, and onRetryClick restarts from the online check.
 */
package com.galleren.jknni.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galleren.jknni.R;
import com.galleren.jknni.adapters.HomePagerAdapter;
import com.galleren.jknni.utils.AppData;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyPrefsFile;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;
import com.galleren.models.Author;
import com.galleren.models.CategoryModel;
import com.galleren.models.SubCategoriesModel;
import com.galleren.responsers.FetchAllCategoriesResponser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProgressClickListener so its onRetryClick can restart loading. The fragment passes
 * itself into MyStateview.
 */
public class ModifiedHomeFragment extends Fragment implements ProgressClickListener {

    private HomePagerAdapter pagerAdapter;
    ProgressDialog progressDialog;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready for
     * MyPrefsFile and the online check.
     */
    private Context context;
    private ViewPager viewPager;
    private View mView;
    private MyStateview mStateview;
    private FetchAllCategoriesResponser allCategoriesResponser;
    private MyPrefsFile mPrefsFile;
    String parentId;
    String catname;
    String id;
    View view;
    SubCategoriesModel subCategoriesModel;
    SubCategoriesModel.SubCatModel subCatModel;
    /**
     * Rebuilt by fetchCategoryResponse: top-level categories, each holding its direct
     * sub-categories.
     */
    ArrayList<SubCategoriesModel> CatArrayList = new ArrayList<>();
    ArrayList<SubCategoriesModel.SubCatModel> subCatArrayList = new ArrayList<>();

    LinearLayout ll_allcat;
    public TabLayout tabLayout;

    private AdView mAdView;

    private SwipeRefreshLayout mSwipe;

    /**
     * Takes no arguments and sets no Bundle, so every instance starts the same way.
     */
    public static ModifiedHomeFragment newInstance() {
        return new ModifiedHomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_home_modified, container, false);

        // Created before any request, because both request paths call showLoading, showRetry or
        // showContent on it.
        mStateview = new MyStateview(this, mView);
        // Must run before the cache branch below, which sets the adapter on viewPager and would
        // otherwise find it null.
        initVariables();
        MethodFactory.getDateDifference();

        mPrefsFile = new MyPrefsFile(context);
        // A null or empty cache falls through to the network. For example, a cached list of 5
        // gives a 5-page pager with no request, and no state-view call is made on this path.
        if (mPrefsFile.getCategoryList() != null && mPrefsFile.getCategoryList().size() > 0) {
            viewPager.setAdapter(new HomePagerAdapter(mPrefsFile.getCategoryList(), getChildFragmentManager()));
        } else {
            callFetchAllMenusAPI();
        }
        // The banner view starts hidden.
        mAdView=mView.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        Banner();
        return mView;
    }
    public void Banner(){
        AdRequest adRequest = new AdRequest.Builder().build();
    }

    private void callFetchAllMenusAPI() {
        // When offline, the retry state is shown and no request is sent, so nothing is stored in
        // AppData.
        if (!MethodFactory.isOnline(context)) {
            mStateview.showRetry();
        } else {
            fetchAllCategoriesAPI();
        }
    }


    private void fetchAllCategoriesAPI() {
        // The loading state stays up until the authors request succeeds, or until either request
        // fails and shows retry.
        mStateview.showLoading();
        Log.e("FETCH_ALLCATEGORIES", "-----------------https://site.example/wp-json/wp/v2/categories?per_page=100");
        // Asks for one page of up to 100 categories; no further pages are requested.
        AndroidNetworking.get("https://site.example/wp-json/wp/v2/categories?per_page=100")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e("ALL_CATEGORIES", "-----------------" + response.toString());
                        ArrayList<CategoryModel> allCategories = new ArrayList<>();
                        try {


                            // A synthetic entry with ID "home" is placed at index 0, so the first
                            // tab is Home and fetched categories follow in response order. With 3
                            // categories from the server, the list holds 4 and DATA_SIZE logs 4.
                            CategoryModel defaultModel = new CategoryModel();
                            defaultModel.setID("home");
                            defaultModel.setName("Home");
                            defaultModel.setSlug("Home");
                            allCategories.add(defaultModel);

                            for (int i = 0; i < response.length(); i++) {
                                // A missing key or a non-object element throws inside the loop.
                                // That aborts the whole parse and shows retry, so categories
                                // already parsed in this response are neither stored nor shown.
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                CategoryModel model = new CategoryModel();
                                model.setID(MethodFactory.getHtmlString(jsonObject.getString("id")));
                                model.setName(MethodFactory.getHtmlString(jsonObject.getString("name")));
                                model.setSlug(MethodFactory.getHtmlString(jsonObject.getString("slug")));

                                allCategories.add(model);
                            }
                            Log.e("DATA_SIZE", "-----------------" + allCategories.size());

                            // The list goes to AppData whether or not the fragment is still added,
                            // so it is kept even when the pager below is skipped.
                            AppData.getSingletonObject().setAllCategories(allCategories);
                            AppData.getSingletonObject().setFirstTime(true);
                            // A fragment that has left its screen has no child fragments to show.
                            if (isAdded()) {
                                viewPager.setAdapter(new HomePagerAdapter(allCategories, getChildFragmentManager()));
                            }
                            // The authors request starts only after categories arrive and parse,
                            // and only its success callback calls showContent, so the loading
                            // view stays up until both requests finish. When cached categories
                            // are used, neither request runs.
                            callFetchAllAuthorsAPI();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure stops the chain here, so the authors request is
                            // never sent.
                            mStateview.showRetry();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                        // A network error shows retry; a retry click re-runs the whole flow,
                        // categories included.
                        mStateview.showRetry();
                        Log.e("SERVER_ERROR", "-----ALL_MENUS------" + anError.getErrorDetail());
                    }
                });

    }


    private void callFetchAllAuthorsAPI() {
        AndroidNetworking.get("https://site.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("AUTHORS", "-----#########---------" + response);
                        // If the response is null, neither showContent nor showRetry is called, so
                        // the loading state remains.
                        if (response != null) {
                            ArrayList<Author> authorsList = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                // Each author is parsed in its own try block, so one bad entry is
                                // skipped while the others are kept. For example, 3 users where
                                // the 2nd lacks "link" give a list of 2.
                                try {
                                    Author author = new Author();
                                    JSONObject jsonObject = (JSONObject) response.get(i);
                                    author.setID(jsonObject.getString("id"));
                                    author.setSlug(jsonObject.getString("slug"));
                                    author.setName(jsonObject.getString("name"));
                                    author.setLink(jsonObject.getString("link"));

                                    authorsList.add(author);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Even an empty list is stored, and the content state is shown.
                            AppData.getSingletonObject().setAuthorsList(authorsList);
                            mStateview.showContent();


                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // At this point the categories are already in AppData and on the pager,
                        // but retry still refetches them.
                        mStateview.showRetry();
                    }
                });
    }

    // Builds top-level categories (parent "0") and attaches their sub-categories.
    private void fetchCategoryResponse(String s) throws JSONException {
        // A malformed string throws JSONException to the caller. An empty array skips all grouping
        // and binding.
        JSONArray array = new JSONArray(s);
        if (array.length() > 0) {
            CatArrayList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Parent is compared as text; getString turns a numeric 0 into "0", so numeric
                // JSON parents still match.
                if (jsonObject.getString("parent").equals("0")) {
                    subCategoriesModel = new SubCategoriesModel();
                    subCategoriesModel.setCatID(jsonObject.getString("id"));
                    subCategoriesModel.setCatName(String.valueOf(Html.fromHtml(jsonObject.getString("name"))));
                    subCategoriesModel.setParent(jsonObject.getString("parent"));
                    catname = String.valueOf(Html.fromHtml(jsonObject.getString("name")));
                    // Each top-level name must render to at least one character for charAt(0) to
                    // succeed.
                    String firstChar = String.valueOf(catname.charAt(0));
                    subCategoriesModel.setCatFirstChar(firstChar);
                    CatArrayList.add(subCategoriesModel);
                }
            }
            // Every entry is checked against every top-level category, and an entry joins the
            // category whose ID equals its parent. Only direct children attach. For A(id 5, parent
            // 0), B(id 9, parent 5) and C(id 12, parent 9), A gets B, and C is attached nowhere.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                for (int j = 0; j < CatArrayList.size(); j++) {
                    subCatArrayList = new ArrayList<>();
                    if (CatArrayList.get(j).getCatID().equals(jsonObject.getString("parent"))) {
                        subCategoriesModel = new SubCategoriesModel();
                        // The inner SubCatModel needs an enclosing instance, so a fresh
                        // SubCategoriesModel is created to serve as that instance.
                        subCatModel = subCategoriesModel.new SubCatModel();
                        subCatModel.setSubCatID(jsonObject.getString("id"));
                        subCatModel.setSubCatName(String.valueOf(Html.fromHtml(jsonObject.getString("name"))));
                        parentId = jsonObject.getString("parent");
                        subCatModel.setParentCatID(parentId);
                        String firstChar = String.valueOf(String.valueOf(Html.fromHtml(jsonObject.getString("name"))).charAt(0));
                        subCatModel.setSubCatFirstChar(firstChar);
                        // Appends to the list the category already holds and stores it back, which
                        // relies on getSubCatArrList returning a non-null list.
                        subCatArrayList = CatArrayList.get(j).getSubCatArrList();
                        subCatArrayList.add(subCatModel);
                        CatArrayList.get(j).setSubCatArrList(subCatArrayList);
                    }
                }
            }
            bindCategoryAdapter();
        }
    }


    @Override
    public void onRetryClick() {
        // Restarts from the online check, so the offline case shows retry again without sending a
        // request.
        callFetchAllMenusAPI();
    }

    private void initVariables() {
        viewPager = mView.findViewById(R.id.viewPager);
        tabLayout = mView.findViewById(R.id.tabs);
        // The link is made before any adapter is set, and TabLayout picks up the adapter's pages
        // once one is set later.
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tab text is white, and selected tab text is a red.
        tabLayout.setTabTextColors(Color.WHITE, Color.parseColor("#de0101"));

    }


    private void bindCategoryAdapter() {

}



}
