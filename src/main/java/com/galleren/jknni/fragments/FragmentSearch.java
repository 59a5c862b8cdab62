/*
 * Runs a keyword search over posts and shows the results in a vertical list that grows by one page
 * per request. The keyword comes from the fragment's arguments. callAPI checks connectivity,
 * fetchAllSearchNews sends the request, and its callback appends the page to allNewsData and
 * advances pageNumber. Two scroll listeners, one on the outer NestedScrollView and one on the
 * RecyclerView, ask for the next page when the last row is in view; isLoading stops either from
 * sending while a request is pending. Pull-to-refresh clears the rows and restarts at page 1, and
 * retry requests the current page again.
 */
package com.galleren.jknni.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.galleren.jknni.R;
import com.galleren.jknni.adapters.FragmenetNewsListAdapter;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;
import com.galleren.models.NewsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences lint's check for fragments whose constructor takes arguments. That constructor also
 * puts the keyword in the arguments, from which a recreated fragment reads it back.
 */
@SuppressLint("ValidFragment")
public class FragmentSearch extends Fragment implements ProgressClickListener {

    /**
     * Search text. The constructor stores it in the arguments and onCreateView reads it back, so
     * it survives recreation through the empty constructor.
     */
    private String searchKeyword;
    private Context context;
    private View mView;
    private MyStateview mStateview;
    private RecyclerView mRecyclerView;
    private LinearLayout bottomLayout;
    /**
     * Backing list shared with allNewsListAdapter. Pages are appended to it in place and the
     * adapter is then notified.
     */
    private ArrayList<NewsModel> allNewsData;
    private FragmenetNewsListAdapter allNewsListAdapter;
    private SwipeRefreshLayout mSwipe;


    private NestedScrollView nestedScrollView;

    /**
     * Set when a request is sent and cleared when its answer or error arrives. Both scroll
     * listeners check it before asking for the next page.
     */
    private boolean isLoading = false;
    /**
     * Page to request next, counting from 1. It advances only after a non-empty page has been
     * appended, so an empty or failed page is requested again on the next trigger.
     */
    private int pageNumber = 1;
    private SwipeRefreshLayout mSwipeToRefresh;

    /*
     * *********************************************************************************************
     * ********************************** FRAGMENT LIFE CYCLE  *************************************
     * *********************************************************************************************
     */
    public FragmentSearch() {
    }

    /**
     * Puts the keyword in the argument bundle as well as the field, so it is restored when the
     * system recreates the fragment.
     */
    public FragmentSearch(String params) {
        searchKeyword = params;
        Bundle arguments = new Bundle();
        arguments.putString("searchKeyword", params);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    public static FragmentSearch newInstance(String params) {
        return new FragmentSearch(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_search, container, false);
        // Requires arguments that hold "searchKeyword".
        searchKeyword = getArguments().getString("searchKeyword");

        mStateview = new MyStateview(this, mView);

        bottomLayout = mView.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);

        mSwipe = mView.findViewById(R.id.mSwipe);
        mSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // Hides the pull indicator at once and relies on mStateview's loading view. Clearing the
        // rows and resetting to page 1 also makes any pending later page stale, because its
        // captured page no longer matches.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipe.setRefreshing(false);
                pageNumber = 1;
                allNewsData.clear();
                callAPI(false);
            }
        });

        nestedScrollView = mView.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when the scroll offset equals content height minus
                // viewport height, for example 1600 for 2400 px of content in an 800 px view.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager)
                            mRecyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Example: 20 rows, first visible position 12 and 8 children give 20 >= 20, so
                    // the next page is requested. An empty list (first position -1) or a pending
                    // request blocks it.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && !isLoading) {
                        callAPI(true);
                    }

                }
            }
        });
        // Assigned after the outer scroll listener is registered. That listener reads it only when
        // a scroll happens, and by then it is set.
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setNestedScrollingEnabled(false);
        // Runs the same end-of-list test on the RecyclerView's own scroll state changes. The
        // shared isLoading flag keeps the two listeners from requesting the same page twice.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && !isLoading) {
                    callAPI(true);
                }

            }
        });

        mRecyclerView.setHasFixedSize(true);

        allNewsData = new ArrayList<>();
        allNewsListAdapter = new FragmenetNewsListAdapter(false, getActivity(), allNewsData);
        mRecyclerView.setAdapter(allNewsListAdapter);

        callAPI(false);
        return mView;
    }


    /**
     * When offline, mStateview's retry view is shown and nothing is sent. isLoadMore matters only
     * when a request is actually made.
     */
    private void callAPI(boolean isLoadMore) {
        if (MethodFactory.isOnline(context)) {
            fetchAllSearchNews(isLoadMore);
        } else {
            mStateview.showRetry();
        }
    }

    private void fetchAllSearchNews(boolean isLoadMore) {
        // Footer spinner for later pages, full loading view for the first.
        if (isLoadMore) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            mStateview.showLoading();
        }
        isLoading = true;
        // Snapshot of the requested page. The callback compares it with pageNumber to detect a
        // refresh made in between.
        final int page = pageNumber;
        // Uri.encode escapes the keyword, so spaces, & or # in it cannot break the query string.
        AndroidNetworking.get("https://news.example/wp-json/wp/v2/posts/?search=" + Uri.encode(searchKeyword) + "&page=" + pageNumber)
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
                        mStateview.showContent();
                        isLoading = false;
                        bottomLayout.setVisibility(View.GONE);

                        ArrayList<NewsModel> newsData = new ArrayList<>();

                        try {
                            // An empty array means there are no more results. Rows already shown
                            // stay, and the blank empty layout appears only when nothing has been
                            // found yet.
                            if (response.length() > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) response.get(i);

                                    NewsModel model = new NewsModel();
                                    model.setNewsID(jsonObject.getString("id"));
                                    model.setNewsDate(jsonObject.getString("date"));

                                    JSONObject titleobj = jsonObject.getJSONObject("title");
                                    model.setNewsTitle(titleobj.getString("rendered"));
                                    model.setNewsImg(jsonObject.getString("featured_image_link"));

                                    // Each result needs title.rendered, featured_image_link, link,
                                    // author and a non-empty category_arr; otherwise the exception
                                    // handler below takes over.
                                    JSONArray categoryArr = jsonObject.getJSONArray("category_arr");
                                    model.setNewsLink(jsonObject.getString("link"));
                                    model.setCategoryID(((JSONObject) categoryArr.get(0)).getString("id"));
                                    model.setCategoryName(((JSONObject) categoryArr.get(0)).getString("slug"));
                                    model.setAuthorID(jsonObject.getString("author"));
                                    newsData.add(model);
                                }

                                mStateview.showContent();
                                allNewsData.addAll(newsData);
                                allNewsListAdapter.notifyDataSetChanged();
                                pageNumber++;
                            } else {
                                if (allNewsData != null && allNewsData.size() > 0) {
                                    mStateview.showContent();
                                } else {
                                    mStateview.setEmptyResource(R.layout.view_empty_blank);
                                    mStateview.showEmpty();
                                }
                            }

                        } catch (Exception e) {
                            // Any parse failure ends up here after isLoading has been cleared.
                            // Appending happens only after the loop, so the whole page is dropped
                            // and the same page number is requested next time. With nothing shown,
                            // retry is offered.
                            e.printStackTrace();
                            if (allNewsData.size() <= 0) {
                                mStateview.showRetry();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Hides the footer and clears isLoading, so a later scroll can try the
                        // same page again.
                        bottomLayout.setVisibility(View.GONE);
                        isLoading = false;
                        if (allNewsData != null && allNewsData.size() > 0) {
                            mStateview.showContent();
                        } else {
                            mStateview.showRetry();
                        }
                        Log.e("ERROR", "--------------" + anError.getErrorDetail());
                    }
                });

    }

    /**
     * Repeats the request at the current pageNumber as a first-page load, without clearing the
     * rows.
     */
    @Override
    public void onRetryClick() {
        callAPI(false);
    }

}
