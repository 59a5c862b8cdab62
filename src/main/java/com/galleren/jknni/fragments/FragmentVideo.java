/*
 * Lists posts from a WordPress posts endpoint for one category, page by page, in a RecyclerView
 * inside a NestedScrollView. onCreateView reads the arguments, wires the views and starts loading
 * page 1 through callHomePageAPI. Swipe refresh, scrolling to the bottom and retry all lead to
 * callFetchAllNewsByCategory. That method shares pageNumber, isLoading and allNewsData with the
 * listeners: it appends each accepted page to the list behind the adapter and advances pageNumber.
 * Outside category mode, the first post of page 1 fills a header card. The share buttons and the
 * header click use the link and IDs stored from that post.
 */
package com.galleren.jknni.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galleren.jknni.R;
import com.galleren.jknni.activities.VideoDetailsActivity;
import com.galleren.jknni.adapters.FragmenetVideoListAdapter;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;
import com.galleren.models.CategoryModel;
import com.galleren.models.NewsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * catModel and isFromCategories arrive through the constructor, which also puts them in the
 * arguments for a recreated fragment, so the lint check on fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragmentVideo extends Fragment implements ProgressClickListener {
    /**
     * Switches the screen between loading, content, empty and retry views; it is built in
     * onCreateView with this fragment as its first argument.
     */
    private MyStateview mStateview;
    ImageView fbIv, whatsIb;
    /**
     * Next page to request. It starts at 1, rises by one after each accepted response and goes
     * back to 1 on refresh.
     */
    private int pageNumber = 1;
    /**
     * This guards scroll-triggered paging so only one request is in flight. It is set before a
     * request and cleared in both callbacks of the latest one.
     */
    private boolean isLoading;
    private View mView;
    private Context context;
    /**
     * Author and link of the header post; the share buttons and the header click use them, and
     * they stay null until page 1 arrives outside category mode.
     */
    private String authorID, news_link;
    private TextView newsTitleTv, newsCategoryTv, dateTimeTv, authorNameTv;
    private RelativeLayout rootTopBigNews;
    private FloatingActionButton shareFab;
    private ImageView topBigNewsIv;
    private ArrayList<NewsModel> allNewsData;
    private FragmenetVideoListAdapter allNewsListAdapter;
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private SwipeRefreshLayout mSwipe;
    private NestedScrollView nestedScrollView;
    /**
     * IDs of the header post and of its first category, passed to VideoDetailsActivity on click.
     */
    private String topBigNewsID, topBigCategoryID;
    private CardView cardViewSlider;
    private AdView mAdView;
    /**
     * Supplies the category ID put into every page request.
     */
    private CategoryModel catModel;
    /**
     * When true, the header card is hidden and page 1 lists all of its posts.
     */
    private boolean isFromCategories;

    public FragmentVideo() {
    }

    /**
     * Stores both values in the fields and in the arguments under the keys that onCreateView reads
     * back, so a recreated fragment keeps them.
     */
    public FragmentVideo(boolean isFromCategories, CategoryModel catModel) {
        this.isFromCategories = isFromCategories;
        this.catModel = catModel;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isFromCategories", isFromCategories);
        arguments.putSerializable("catModel", catModel);
        setArguments(arguments);
    }


    public static FragmentVideo newInstance(boolean isFromCategories, CategoryModel catModel) {
        return new FragmentVideo(isFromCategories, catModel);
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // This context is used later by Glide, the connectivity check and the header click intent.
        this.context = mContext;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.home_other_frag, container, false);
        // Reading from the arguments rather than the fields lets a fragment rebuilt through the
        // empty constructor get its mode and category back.
        isFromCategories = getArguments().getBoolean("isFromCategories");
        catModel = (CategoryModel) getArguments().getSerializable("catModel");
        mStateview = new MyStateview(this, mView);
        // Must run before the adapter is set, because it assigns recyclerView and its
        // LinearLayoutManager.
        initVariables();

        cardViewSlider = mView.findViewById(R.id.cardViewSlider);
        if (isFromCategories) {
            cardViewSlider.setVisibility(View.GONE);
        } else {
            cardViewSlider.setVisibility(View.VISIBLE);
        }

        // Later code fills this same list with addAll and clears it on refresh, then notifies the
        // adapter, so the field is never reassigned after this.
        allNewsData = new ArrayList<>();
        allNewsListAdapter = new FragmenetVideoListAdapter(getActivity(), allNewsData);
        bottomLayout = mView.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setAdapter(allNewsListAdapter);

        rootTopBigNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the header post has loaded, the ID extras are null.
                Intent i = new Intent(context, VideoDetailsActivity.class);
                i.putExtra("NewsID", topBigNewsID);
                i.putExtra("CATEGORY_IDS", topBigCategoryID);
                i.putExtra("author_name", MethodFactory.getAuthorName(authorID));
                i.putExtra("from_video", "true");
                startActivity(i);
            }
        });

        /** SET SWIPE LAYOUT **/
        mSwipe = mView.findViewById(R.id.mSwipe);
        mSwipe.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the state view's loading screen takes its
                // place. The method then resets to page 1, empties the list and fetches again.
                mSwipe.setRefreshing(false);
                pageNumber = 1;
                allNewsData.clear();
                callFetchAllNewsByCategory(false);
            }
        });

        /** SET RECYCLER VIEW **/
        recyclerView.setNestedScrollingEnabled(false);

        /** SCROLL VIEW **/
        nestedScrollView = mView.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once scrolled to the bottom
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The cast relies on the LinearLayoutManager set in initVariables.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so an
                        // empty list never pages.
                        if (pastVisiblesItems >= 0) {
                            // Skips the request while an earlier one is still in flight, so
                            // repeated scroll events at the bottom send only one request.
                            if (!isLoading) {
                                callFetchAllNewsByCategory(true);
                            }
                        }
                    }
                }

            }
        });

        /** API CALL **/
        pageNumber = 1;
        allNewsData.clear();
        callHomePageAPI();
        return mView;
    }

    /**
     * Builds a plain ad request and loads it into mAdView, with a listener whose callbacks do
     * nothing.
     */
    public void Banner(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

            }
        });
        mAdView.loadAd(adRequest);
    }

    private void initVariables() {
        topBigNewsIv = mView.findViewById(R.id.topBigNewsIv);
        rootTopBigNews = mView.findViewById(R.id.rootTopBigNews);
        newsTitleTv = mView.findViewById(R.id.newsTitleTv);
        recyclerView = mView.findViewById(R.id.recyclerView);
        // The scroll listener's paging math reads this layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        shareFab = mView.findViewById(R.id.shareFab);

        fbIv = mView.findViewById(R.id.fbIv);
        whatsIb = mView.findViewById(R.id.whatsIb);
        // The author line of the header card uses the authorDateTimeTv view.
        authorNameTv = mView.findViewById(R.id.authorDateTimeTv);

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three share actions send the header post's link under the same title.
                MethodFactory.shareNews(getActivity(), "Daily News", news_link);
            }
        });


        fbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodFactory.shareFacebook(getActivity(), "Daily News", news_link);
            }
        });

        whatsIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodFactory.shareWhatsapp(getActivity(), "Daily News", news_link);
            }
        });
    }

    @Override
    public void onRetryClick() {
        // Retry goes back through the connectivity check before fetching.
        callHomePageAPI();
    }

    private void callHomePageAPI() {
        // Offline, the retry view is shown and no request is sent; online, the fetch starts with
        // the full-screen loading view.
        if (MethodFactory.isOnline(context)) {
            callFetchAllNewsByCategory(false);
        } else {
            mStateview.showRetry();
        }
    }

    /**
     * FETCH DATA FROM WORDPRESS API
     **/
    private void fetchAllHomePageNews() {
        // Requests a fixed category. On success it shows content, then resets to page 1 and starts
        // the category fetch; the posts parsed into tempList are kept only in that local list.
        mStateview.showLoading();
        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/posts?categories=16")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("CAT_5_NEWS_LIST", "-------------" + response);
                        mStateview.showContent();
                        ArrayList<NewsModel> tempList = new ArrayList<>();

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject innerObj = (JSONObject) response.get(i);
                                NewsModel model = new NewsModel();
                                model.setNewsID(innerObj.getString("id"));
                                model.setNewsDate(innerObj.getString("date"));
                                JSONObject titleObj = innerObj.getJSONObject("title");
                                model.setNewsTitle(titleObj.getString("rendered"));
                                model.setNewsImg(innerObj.getString("featured_image_link"));
                                tempList.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pageNumber = 1;
                        allNewsData.clear();
                        callFetchAllNewsByCategory(false);

                    }

                    @Override
                    public void onError(ANError error) {
                        // Any failure of this request shows the retry view.
                        mStateview.showRetry();
                    }
                });
    }

    /**
     * FETCH NEWS BY CATEGORY USING WORDPRESS API
     **/
    private void callFetchAllNewsByCategory(boolean isLoadMore) {
        // A load-more request shows only the bottom spinner so the list stays visible; a first or
        // refresh load covers the screen with the loading view.
        if (isLoadMore) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            mStateview.showLoading();
        }
        isLoading = true;
        // Records which page this request is for, so that its response can be checked against
        // pageNumber when it arrives.
        final int page = pageNumber;

        // The query uses the category ID and the current page. For example, ID 7 on page 2 gives
        // "...posts?categories=7&page=2".
        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/posts?categories=" + catModel.getID() + "&page=" + pageNumber)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("FETCH_NEWS_BY_CAT_ID", "------------" + response);
                        // A fragment that has left its screen has no views to fill, and the
                        // answer to a request that a refresh has overtaken is dropped.
                        if (!isAdded() || page != pageNumber) {
                            return;
                        }
                        mStateview.showContent();
                        // Clearing the flag here lets the next scroll to the bottom request the
                        // following page.
                        isLoading = false;
                        bottomLayout.setVisibility(View.GONE);
                        ArrayList<NewsModel> tempList = new ArrayList<>();

                        try {
                            if (response.length() > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject innerObj = (JSONObject) response.get(i);
                                    NewsModel model = new NewsModel();

                                    // The first post of page 1 fills the header and is not added
                                    // to the list. For example, 10 posts give a header plus 9
                                    // rows. Later pages add all their posts, and so does page 1
                                    // in category mode, where the header is hidden.
                                    if (i == 0 && pageNumber == 1 && !isFromCategories) {
                                        /** TOP BIG NEWS **/
                                        Glide.with(context)
                                                .load(innerObj.getString("featured_image_link"))
                                                .thumbnail(0.5f)
                                                .crossFade()
                                                .placeholder(R.drawable.bg_img)
                                                .error(R.drawable.bg_img)
                                                .override(200, 200)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(topBigNewsIv);

                                        topBigNewsID = innerObj.getString("id");

                                        JSONArray categoryArr = innerObj.getJSONArray("category_arr");
                                        // Only the first entry of category_arr is used; an empty
                                        // array throws JSONException, which ends parsing of this
                                        // page.
                                        JSONObject firstCategory = (JSONObject) categoryArr.get(0);
                                        topBigCategoryID = firstCategory.getString("id");

                                        JSONObject titleObj = innerObj.getJSONObject("title");
                                        newsTitleTv.setText(titleObj.getString("rendered"));

                                        news_link = innerObj.getString("link");
                                        authorID = innerObj.getString("author");

                                        // A post older than 24 hours shows its date, and a newer
                                        // one shows relative time. For example, a post 30 hours
                                        // old shows the date and one 5 hours old shows the time
                                        // difference.
                                        if (MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(innerObj.getString("date"))) > 24) {
                                            authorNameTv.setText(MethodFactory.getAuthorName(innerObj.getString("author"))
                                                    + " | " + MethodFactory.getDateOnly(innerObj.getString("date")));
                                        } else {
                                            authorNameTv.setText(MethodFactory.getAuthorName(innerObj.getString("author"))
                                                    + " | " + MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(innerObj.getString("date"))));

                                        }
                                    } else {
                                        model.setNewsID(innerObj.getString("id"));
                                        model.setNewsDate(innerObj.getString("date"));
                                        JSONObject titleObj = innerObj.getJSONObject("title");
                                        model.setNewsTitle(titleObj.getString("rendered"));
                                        model.setNewsImg(innerObj.getString("featured_image_link"));

                                        JSONArray categoryArr = innerObj.getJSONArray("category_arr");
                                        model.setNewsLink(innerObj.getString("link"));

                                        // The row keeps the first category's ID and its slug as
                                        // the category name.
                                        JSONObject firstCategory = (JSONObject) categoryArr.get(0);
                                        model.setCategoryID(firstCategory.getString("id"));
                                        model.setCategoryName(firstCategory.getString("slug"));

                                        model.setAuthorID(innerObj.getString("author"));

                                        tempList.add(model);
                                    }
                                }
                            } else if (allNewsData.isEmpty()) {
                                // An empty page switches to the empty view only when nothing is
                                // shown; one reached by scrolling past the last page keeps the list.
                                mStateview.setEmptyResource(R.layout.view_empty_blank);
                                mStateview.showEmpty();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Appends to the end and advances the page, even when the page was empty
                        // or cut short. For example, an accepted page 2 leaves pageNumber at 3.
                        allNewsData.addAll(tempList);
                        allNewsListAdapter.notifyDataSetChanged();
                        pageNumber++;
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("VIDEO_AN_ERROR", "-------------------" + error.getErrorDetail());
                        // With rows already shown, a failed page keeps the list in view.
                        // pageNumber is unchanged, so the next scroll to the bottom asks for the
                        // same page again.
                        if (allNewsData == null || allNewsData.size() <= 0) {
                            mStateview.showRetry();
                        } else {
                            mStateview.showContent();
                        }
                        // Clears the paging guard and hides the bottom spinner on failure, as a
                        // successful response does.
                        isLoading = false;
                        bottomLayout.setVisibility(View.GONE);
                    }
                });
    }
}
