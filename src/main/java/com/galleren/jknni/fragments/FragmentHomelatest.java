/*
 * Shows one category's news as a horizontal strip of posts above a vertical list that grows by one
 * page per request. When the view is created, the strip is fetched first from a fixed category
 * query. Page 1 of the list is requested only after the strip arrives, so a failed strip leaves
 * the list empty until retry restarts both. All list requests share pageNumber and isLoading: each
 * successful page is appended to allNewsData and advances pageNumber, while pull-to-refresh and
 * the strip callback reset it to 1 and clear the rows. While the author cache in AppData is null,
 * a list page waits until the user list has been fetched and stored.
 */
package com.galleren.jknni.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galleren.jknni.R;
import com.galleren.jknni.adapters.FragmenetNewsListAdapter;
import com.galleren.jknni.adapters.HorizantalNewsAdapter;
import com.galleren.jknni.utils.AppData;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;
import com.galleren.models.Author;
import com.galleren.models.CategoryModel;
import com.galleren.models.NewsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint's check for fragments whose constructor takes arguments. That constructor also
 * puts the category in the arguments, from which a recreated fragment reads it back.
 */
@SuppressLint("ValidFragment")
public class FragmentHomelatest extends Fragment implements ProgressClickListener {


    /**
     * Category whose ID goes into every list request. It is set by the argument constructor and
     * read back from the arguments in onCreateView.
     */
    private CategoryModel catModel;
    /**
     * Set in onAttach and used for the layout managers and the online check, so those work only
     * after the fragment is attached.
     */
    private Context context;
    private View mView;
    private MyStateview mStateview;
    private RecyclerView horizantalRv;
    private RecyclerView recyclerView;

    /**
     * Rows behind allNewsListAdapter. The adapter is given this same list, so pages are appended
     * to it in place and then announced with notifyDataSetChanged instead of replacing the list.
     */
    private ArrayList<NewsModel> allNewsData;
    private FragmenetNewsListAdapter allNewsListAdapter;

    /**
     * Footer spinner, shown only while a load-more request runs; first-page loads use mStateview's
     * loading view instead.
     */
    private LinearLayout bottomLayout;
    /**
     * True from the moment a list request is sent until its answer or error is handled. The scroll
     * listener sends no load-more request while it is set.
     */
    private boolean isLoading;
    /**
     * Next list page to request, counting from 1. It advances only after a page has been appended,
     * so a page that fails or is dropped is requested again on the next trigger.
     */
    private int pageNumber = 1;

    private NestedScrollView nestedScrollView;

    private SwipeRefreshLayout mSwipe;


    private AdView mAdView;

    /*
     * *********************************************************************************************
     * ********************************** FRAGMENT LIFE CYCLE  *************************************
     * *********************************************************************************************
     */
    public FragmentHomelatest() {
    }

    /**
     * Stores the category in the field and also in the argument bundle. When the system recreates
     * the fragment through the empty constructor, it restores the arguments, so the category
     * survives.
     */
    public FragmentHomelatest(CategoryModel catModel) {
        this.catModel = catModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("catModel", catModel);
        setArguments(arguments);
    }

    public static FragmentHomelatest newInstance(CategoryModel catModel) {
        return new FragmentHomelatest(catModel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.home_latest_fragment, container, false);
        // Needs arguments that hold "catModel". The field is refreshed from them each time the
        // view is created.
        catModel = (CategoryModel) getArguments().getSerializable("catModel");
        mStateview = new MyStateview(this, mView);


        // Must run before the adapter is set, because it is what looks up recyclerView.
        initVariables();

        allNewsData = new ArrayList<>();
        allNewsListAdapter = new FragmenetNewsListAdapter(false, getActivity(), allNewsData);

        bottomLayout = mView.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);

        recyclerView.setAdapter(allNewsListAdapter);
        mSwipe = mView.findViewById(R.id.mSwipe);
        mSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // Refresh hides the pull indicator at once and relies on mStateview's loading view
        // instead. Resetting to page 1 before the request also makes any pending later page stale,
        // because that request's captured page no longer matches.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipe.setRefreshing(false);
                pageNumber = 1;
                allNewsData.clear();
                callFetchAllNewsByCategory(false);
            }
        });

        // With nested scrolling off, the outer NestedScrollView does the scrolling, so the end of
        // the list is detected from its scroll position rather than from the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        nestedScrollView = mView.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // True only when scrolled exactly to the bottom. For example, content 2400 px high
                // in an 800 px viewport reaches this at scrollY 1600.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager)
                            recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Example: 10 rows, first visible position 0 and 10 children laid out give 10
                    // >= 10, so the next page is requested. A negative first position (no rows) or
                    // a pending request blocks it.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && !isLoading) {
                        callFetchAllNewsByCategory(true);
                    }

                }
            }
        });

        // pageNumber and isLoading belong to the fragment, not to the view. When the view is
        // created again for the same instance, the page count must start over here.
        pageNumber = 1;
        allNewsData.clear();

        // Starts the strip-then-list chain. The list's first page is requested from the strip's
        // success callback, not from here.
        callHomePageAPI();
        return mView;
    }


    /**
     * Builds a default ad request and loads it into mAdView. Every listener callback is empty, so
     * ad events change nothing here.
     */
    public void Banner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        mAdView.loadAd(adRequest);
    }


    // FUNTION TO INITIALISE ALL THE VARIABLES
    private void initVariables() {
        // The strip uses a horizontal LinearLayoutManager that is not reversed. Fixed size lets
        // RecyclerView skip measuring itself again when the adapter's content changes.
        horizantalRv = mView.findViewById(R.id.horizantalRv);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        horizantalRv.setLayoutManager(horizontalLayoutManager);
        horizantalRv.setHasFixedSize(true);

        recyclerView = mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Retry starts again from the strip, so both the strip and page 1 of the list are fetched
     * anew.
     */
    @Override
    public void onRetryClick() {

        callHomePageAPI();
    }


    /**
     * When offline, no request is sent and mStateview shows its retry view, whose click comes back
     * through onRetryClick.
     */
    private void callHomePageAPI() {
        if (MethodFactory.isOnline(context)) {
            fetchAllHomePageNews();
        } else {
            mStateview.showRetry();
        }
    }


    private void fetchAllHomePageNews() {

        // The loading view covers the screen until the strip arrives. The list request made from
        // onResponse shows it again for page 1.
        mStateview.showLoading();
        AndroidNetworking.get("https://news.example/wp-json/wp/v2/posts?categories=16")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("CAT_5_NEWS_LIST", "-------------" + response);
                        mStateview.showContent();

                        ArrayList<NewsModel> newsData = new ArrayList<>();

                        try {
                            // Each post needs id, date, link, title.rendered, featured_image_link,
                            // author and a non-empty category_arr. A missing field throws
                            // JSONException, which ends the loop but keeps the posts already
                            // parsed; a bad fifth post leaves four in the strip.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                NewsModel model = new NewsModel();
                                model.setNewsID(jsonObject.getString("id"));
                                model.setNewsDate(jsonObject.getString("date"));
                                model.setNewsLink(jsonObject.getString("link"));
                                JSONObject titleobj = jsonObject.getJSONObject("title");
                                model.setNewsTitle(titleobj.getString("rendered"));
                                model.setNewsImg(jsonObject.getString("featured_image_link"));
                                model.setAuthorID(jsonObject.getString("author"));

                                JSONArray categoryArr = jsonObject.getJSONArray("category_arr");
                                model.setCategoryID(((JSONObject) categoryArr.get(0)).getString("id"));
                                model.setCategoryName(((JSONObject) categoryArr.get(0)).getString("slug"));
                                model.setAuthorID(jsonObject.getString("author"));


                                newsData.add(model);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A new adapter replaces the strip's contents on every successful load.
                        HorizantalNewsAdapter adapter = new HorizantalNewsAdapter(getActivity(), newsData);
                        horizantalRv.setAdapter(adapter);


                        // Page 1 of the list is requested only here, after the strip has
                        // succeeded.
                        pageNumber = 1;
                        allNewsData.clear();
                        callFetchAllNewsByCategory(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed strip never reaches the list request, so the screen stays on
                        // retry until onRetryClick.
                        mStateview.showRetry();
                    }
                });
    }


    /**
     * isLoadMore chooses the feedback: the footer spinner for later pages, the full loading view
     * for page 1. The current pageNumber is captured in page so the callback can tell whether a
     * refresh has reset the list since this request was sent.
     */
    private void callFetchAllNewsByCategory(boolean isLoadMore) {
        if (isLoadMore) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            mStateview.showLoading();
        }
        // Set before the request, so the scroll listener cannot send a second request for the same
        // page while this one is pending.
        isLoading = true;
        final int page = pageNumber;
        Log.e("HOME_NEWS_URL", "-------------https://news.example/wp-json/wp/v2/posts?categories=" + catModel.getID() + "&page=" + pageNumber);
        AndroidNetworking.get("https://news.example/wp-json/wp/v2/posts?categories=" + catModel.getID() + "&page=" + pageNumber)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("FETCH_NEWS_BY_CAT_ID", "------------" + response);
                        // The answer to a request that a refresh has overtaken is dropped.
                        if (page != pageNumber) {
                            return;
                        }
                        isLoading = false;
                        bottomLayout.setVisibility(View.GONE);

                        ArrayList<NewsModel> newsData = new ArrayList<>();

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = (JSONObject) response.get(i);

                                NewsModel model = new NewsModel();
                                model.setNewsID(jsonObject.getString("id"));
                                model.setNewsDate(jsonObject.getString("date"));

                                JSONObject titleobj = jsonObject.getJSONObject("title");
                                model.setNewsTitle(titleobj.getString("rendered"));
                                model.setNewsImg(jsonObject.getString("featured_image_link"));
                                model.setNewsLink(jsonObject.getString("link"));

                                JSONArray categoryArr = jsonObject.getJSONArray("category_arr");
                                model.setCategoryID(((JSONObject) categoryArr.get(0)).getString("id"));
                                model.setCategoryName(((JSONObject) categoryArr.get(0)).getString("slug"));
                                model.setAuthorID(jsonObject.getString("author"));

                                newsData.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The author list is fetched once and kept in the AppData singleton. Until
                        // it exists, this page is handed to callFetchAllAuthorsAPI, which appends
                        // it and advances pageNumber after storing the authors.
                        if (AppData.getSingletonObject().getAuthors() == null) {
                            callFetchAllAuthorsAPI(newsData);
                        } else {
                            mStateview.showContent();
                            allNewsData.addAll(newsData);
                            allNewsListAdapter.notifyDataSetChanged();
                            // Example: once page 1 is appended, pageNumber becomes 2, which the
                            // next bottom scroll requests.
                            pageNumber++;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed later page, such as the one past the last, keeps the rows
                        // shown; retry is offered only when nothing has loaded.
                        isLoading = false;
                        if (allNewsData.size() > 0) {
                            mStateview.showContent();
                        } else {
                            mStateview.showRetry();
                        }
                        bottomLayout.setVisibility(View.GONE);

                    }
                });

    }


    /**
     * Fetches the user list and stores it in AppData for later pages. It then performs the append
     * the caller put off: add newsData, notify the adapter and advance pageNumber. The caller has
     * already cleared isLoading and hidden the footer.
     */
    private void callFetchAllAuthorsAPI(final ArrayList<NewsModel> newsData) {
        AndroidNetworking.get("https://news.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            ArrayList<Author> authors = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                // Each user is parsed in its own try, so a user missing a field is
                                // skipped and the rest are kept.
                                try {
                                    Author author = new Author();
                                    JSONObject temp = (JSONObject) response.get(i);
                                    author.setID(temp.getString("id"));
                                    author.setSlug(temp.getString("slug"));
                                    author.setName(temp.getString("name"));
                                    author.setLink(temp.getString("link"));
                                    authors.add(author);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Stored even when empty; an empty list is non-null, so later pages
                            // skip the user request.
                            AppData.getSingletonObject().setAuthorsList(authors);
                            mStateview.showContent();
                            allNewsData.addAll(newsData);
                            allNewsListAdapter.notifyDataSetChanged();
                            pageNumber++;
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the waiting page is not appended, pageNumber stays put and
                        // the authors stay unset. The next list page therefore tries the user
                        // request again.
                        mStateview.showRetry();

                    }
                });
    }
}
