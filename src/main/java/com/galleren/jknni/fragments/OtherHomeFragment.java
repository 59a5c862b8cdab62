/*
 * Shows a paged list of posts for one category, fetched as JSON arrays from a WordPress REST
 * endpoint, with an optional top headline card above the list. onCreateView reads the arguments,
 * binds views and calls callHomePageAPI, which checks connectivity and requests page 1 through
 * callFetchAllNewsByCategory. Swipe-to-refresh restarts at page 1, and scrolling to the bottom
 * asks for the next page. Each response becomes NewsModel items appended to allNewsData, the list
 * the adapter reads, and pageNumber advances only after an append. The first page waits for
 * callFetchAllAuthorsAPI when AppData has no author list, while MyStateview switches between
 * loading, content, empty and retry views.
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
import com.galleren.jknni.activities.NewsDetailActivity;
import com.galleren.jknni.adapters.FragmenetNewsListAdapter;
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
 * Lint needs suppressing because a constructor takes arguments; catModel and isFromCategories are
 * set there, and read back from the arguments it stores when the fragment is recreated.
 */
@SuppressLint("ValidFragment")
public class OtherHomeFragment extends Fragment implements ProgressClickListener{

	/**
	 * Root of the inflated layout; every findViewById in onCreateView and initVariables searches
	 * it, so it must be set before initVariables runs.
	 */
	private View mView;
	/**
	 * Kept from onAttach for the connectivity check, Glide and the detail Intent.
	 */
	private Context context;
	private MyStateview mStateview;
	private SwipeRefreshLayout mSwipe;

	private RelativeLayout rootTopBigNews;
	private ImageView topBigNewsIv;
	private TextView newsTitleTv, authorNameTv;
	/**
	 * Filled from the first item of page 1 when not in category mode; the headline click and the
	 * share buttons read them, and they stay null until that response has been handled.
	 */
	private String topBigNewsID, news_link, topBigCategoryID;

	private RecyclerView recyclerView;
	private LinearLayout bottomLayout;
	private NestedScrollView nestedScrollView;
	/**
	 * The adapter holds this same list, so it is cleared and appended in place rather than
	 * replaced; a new list would leave the adapter showing the old one.
	 */
	private ArrayList<NewsModel> allNewsData;
	private FragmenetNewsListAdapter allNewsListAdapter;
	/**
	 * Set true just before a page request and false when it ends, so the scroll listener does not
	 * start a second load while one is running.
	 */
	private boolean isLoading;
	/**
	 * Page number sent in the next request, starting at 1; it moves on only after a page has been
	 * appended.
	 */
	private int pageNumber = 1;

	/**
	 * Its getID() is put into every page URL, so it must be non-null before any request starts.
	 */
	private CategoryModel catModel;
	private boolean isFromCategories;
	private AdView mAdView;

	ImageView fbIv;

	ImageView whatsIb;
	private ImageView twitterIv;

	private CardView cardViewSlider;
	private FloatingActionButton shareFab;

	/**
	 * Leaves both mode fields at their defaults; onCreateView fills them from the arguments
	 * bundle.
	 */
	public OtherHomeFragment() {
	}

	/**
	 * Keeps the values in fields and also in the arguments bundle, so putSerializable needs
	 * CategoryModel to be Serializable.
	 */
	public OtherHomeFragment(boolean isFromCategories, CategoryModel catModel) {
		this.catModel = catModel;
		this.isFromCategories = isFromCategories;
		Bundle arguments = new Bundle();
		arguments.putBoolean("isFromCategories", isFromCategories);
		arguments.putSerializable("catModel", catModel);
		setArguments(arguments);
	}

	public static OtherHomeFragment newInstance(boolean isFromCategories, CategoryModel model) {
		return new OtherHomeFragment(isFromCategories, model);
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
		mView = inflater.inflate(R.layout.home_other_frag, container, false);
		// Read from the arguments on every view creation, so the mode and category come back after
		// the fragment is recreated.
		isFromCategories = getArguments().getBoolean("isFromCategories");
		catModel = (CategoryModel) getArguments().getSerializable("catModel");
		// This fragment implements ProgressClickListener, and its onRetryClick reruns
		// callHomePageAPI.
		mStateview = new MyStateview(this, mView);
		initVariables();

		// In category mode the top headline card is hidden, and the first item of page 1 goes to
		// the list instead.
		if (isFromCategories)
			cardViewSlider.setVisibility(View.GONE);
		else
			cardViewSlider.setVisibility(View.VISIBLE);

		allNewsData = new ArrayList<>();
		// Built on the same allNewsData instance, so notifyDataSetChanged after addAll is enough
		// to show new rows.
		allNewsListAdapter = new FragmenetNewsListAdapter(false, getActivity(), allNewsData);
		bottomLayout = mView.findViewById(R.id.bottomLayout);
		// Footer spinner, shown only while a load-more request runs.
		bottomLayout.setVisibility(View.GONE);

		recyclerView.setAdapter(allNewsListAdapter);
		rootTopBigNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before page 1 has arrived, both extras are null.
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("NewsID", topBigNewsID);
				intent.putExtra("CATEGORY_IDS", topBigCategoryID);
				startActivity(intent);
			}
		});

		mSwipe = mView.findViewById(R.id.mSwipe);
		mSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe indicator is hidden at once; the full loading view shown by
				// callFetchAllNewsByCategory(false) takes its place.
				mSwipe.setRefreshing(false);
				// Resetting pageNumber also makes any older request drop its answer. For example,
				// if page 3 is still loading, its response compares 3 with 1 and returns.
				pageNumber = 1;
				allNewsData.clear();
				callFetchAllNewsByCategory(false);
			}
		});

		// With nested scrolling off, the outer NestedScrollView does all the scrolling, so the
		// bottom is detected here rather than by a RecyclerView scroll listener.
		recyclerView.setNestedScrollingEnabled(false);
		nestedScrollView = mView.findViewById(R.id.nestedScrollView);
		nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Matches only when the view is scrolled exactly to the end. For example, with
				// 3000 px of content in an 1800 px viewport, it fires at scrollY 1200.
				if (scrollY == ((v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					int visibleItemCount = layoutManager.getChildCount();
					int totalItemCount = layoutManager.getItemCount();
					int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
					if (visibleItemCount + pastVisibleItems >= totalItemCount) {
						// findFirstVisibleItemPosition gives -1 when there are no rows, so an
						// empty list never triggers load-more; isLoading blocks a second request
						// while one runs.
						if ((pastVisibleItems) >= 0 && !isLoading)
							callFetchAllNewsByCategory(true);
					}
				}
			}
		});

		// First load when the view is created; the list starts empty.
		pageNumber = 1;
		allNewsData.clear();
		callHomePageAPI();

		return mView;
	}

	/**
	 * Builds a default AdRequest and loads it into mAdView; none of the listener callbacks does
	 * any work.
	 */
	public void Banner() {

		AdRequest adRequest=new AdRequest.Builder().build();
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
				// Code to be executed when when the user is about to return
				// to the app after tapping on an ad.
			}
		});
		mAdView.loadAd(adRequest);
	}

	private void initVariables() {
		topBigNewsIv = mView.findViewById(R.id.topBigNewsIv);
		rootTopBigNews = mView.findViewById(R.id.rootTopBigNews);
		newsTitleTv = mView.findViewById(R.id.newsTitleTv);

		recyclerView = mView.findViewById(R.id.recyclerView);
		// The scroll listener casts this manager to LinearLayoutManager, so another manager type
		// would make that cast fail.
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setHasFixedSize(true);

		cardViewSlider = mView.findViewById(R.id.cardViewSlider);
		shareFab = mView.findViewById(R.id.shareFab);
		fbIv = mView.findViewById(R.id.fbIv);
		whatsIb = mView.findViewById(R.id.whatsIb);
		twitterIv = mView.findViewById(R.id.twitterIv);
		authorNameTv = mView.findViewById(R.id.authorDateTimeTv);

		shareFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share button sends news_link, the link of the headline post, whatever the
				// list shows.
				MethodFactory.shareNews(getActivity(), "Daily Newswire", news_link);
			}
		});

		fbIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodFactory.shareFacebook(getActivity(), "Daily Newswire", news_link);
			}
		});

		whatsIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodFactory.shareWhatsapp(getActivity(), "Daily Newswire", news_link);
			}
		});

		twitterIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodFactory.shareTwitter(getActivity(), "", news_link, "Daily Newswire", "");
			}
		});
	}

	/**
	 * Goes back through the connectivity check and leaves pageNumber and the list as they are.
	 */
	@Override
	public void onRetryClick() {
		callHomePageAPI();
	}

	/**
	 * When offline, no request is made and the retry view appears.
	 */
	private void callHomePageAPI() {
		if (MethodFactory.isOnline(context))
			callFetchAllNewsByCategory(false);
		else
			mStateview.showRetry();
	}

	/**
	 * Requests category 16 and parses it into a local list. On success it restarts paging at page
	 * 1 for this fragment's own category; a parse error stops the loop at the bad item, but the
	 * restart still happens.
	 */
	private void fetchAllHomePageNews() {
		mStateview.showLoading();
		AndroidNetworking.get("https://news.example/wp-json/wp/v2/posts?categories=16")
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONArray(new JSONArrayRequestListener() {
					@Override
					public void onResponse(JSONArray response) {
						Log.e("CAT_5_NEWS_LIST", "-------------" + response);
						mStateview.showContent();
						ArrayList<NewsModel> newsList = new ArrayList<>();
						int i = 0;
						try {
							while (i < response.length()) {
								// The cast needs each array element to be a JSON object.
								JSONObject jsonObject = (JSONObject) response.get(i);
								NewsModel newsModel = new NewsModel();
								newsModel.setNewsID(jsonObject.getString("id"));
								newsModel.setNewsDate(jsonObject.getString("date"));
								newsModel.setNewsTitle(jsonObject.getJSONObject("title").getString("rendered"));
								newsModel.setNewsImg(jsonObject.getString("featured_image_link"));
								newsList.add(newsModel);
								i++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						pageNumber = 1;
						allNewsData.clear();
						callFetchAllNewsByCategory(false);
					}

					@Override
					public void onError(ANError anError) {
						mStateview.showRetry();
					}
				});
	}

	/**
	 * isLoadMore chooses the footer spinner over the full loading view, so items already shown
	 * stay visible during load-more.
	 */
	private void callFetchAllNewsByCategory(final boolean isLoadMore) {
		if (isLoadMore)
			bottomLayout.setVisibility(View.VISIBLE);
		else
			mStateview.showLoading();

		isLoading = true;
		// The page requested is kept so the response can be checked against pageNumber when it
		// comes back.
		final int page = pageNumber;
		// For example, category ID 7 and pageNumber 2 give "...posts?categories=7&page=2".
		AndroidNetworking.get("https://news.example/wp-json/wp/v2/posts?categories=" + catModel.getID() + "&page=" + pageNumber)
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONArray(new JSONArrayRequestListener() {
					@Override
					public void onResponse(JSONArray response) {
						Log.e("FETCH_NEWS_BY_CAT_ID", "------------" + response);
						// A fragment that has left its screen has no views to fill, and the answer
						// to a request that a refresh has overtaken is dropped.
						if (!isAdded() || page != pageNumber)
							return;
						// Only a response that passes the check above clears isLoading.
						isLoading = false;
						bottomLayout.setVisibility(View.GONE);
						ArrayList<NewsModel> newsData = new ArrayList<>();
						try {
							// An empty page leaves pageNumber unchanged, and shows the blank empty
							// layout only when nothing is shown yet.
							if (response.length() > 0) {
								NewsModel newsModel;
								for (int i = 0; i < response.length(); i++) {
									JSONObject jsonObject = (JSONObject) response.get(i);
									newsModel = new NewsModel();
									// The first item of the first page fills the top headline card,
									// which category mode hides
									if (i == 0 && pageNumber == 1 && !isFromCategories) {
										// Shows a half-size thumbnail first and decodes at 200 by
										// 200, with bg_img while loading and on error.
										Glide.with(context)
												.load(jsonObject.getString("featured_image_link"))
												.thumbnail(0.5f)
												.crossFade()
												.placeholder(R.drawable.bg_img)
												.error(R.drawable.bg_img)
												.override(200, 200)
												.diskCacheStrategy(DiskCacheStrategy.ALL)
												.into(topBigNewsIv);
										topBigNewsID = jsonObject.getString("id");
										JSONArray jsonArray = jsonObject.getJSONArray("category_arr");
										// Takes the first entry of category_arr; an empty array
										// throws JSONException, which drops the whole page below.
										topBigCategoryID = ((JSONObject) jsonArray.get(0)).getString("id");
										newsTitleTv.setText(jsonObject.getJSONObject("title").getString("rendered"));
										news_link = jsonObject.getString("link");
										// Age in hours decides the byline. For example, a
										// 30-hour-old post shows the author and its date, and a
										// 5-hour-old post shows the author and the time diff.
										final long time = MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(jsonObject.getString("date")));
										if (time > 24)
											authorNameTv.setText(MethodFactory.getAuthorName(jsonObject.getString("author")) + " | " +
													MethodFactory.getDateOnly(jsonObject.getString("date")));
										else
											authorNameTv.setText(MethodFactory.getAuthorName(jsonObject.getString("author")) + " | "
													+ MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(jsonObject.getString("date"))));
									} else {
										// In headline mode, page 1 has one row fewer than the
										// response, because its first item went to the card.
										newsModel.setNewsID(jsonObject.getString("id"));
										newsModel.setNewsDate(jsonObject.getString("date"));
										newsModel.setNewsTitle(jsonObject.getJSONObject("title").getString("rendered"));
										newsModel.setNewsImg(jsonObject.getString("featured_image_link"));
										JSONArray jsonArray = jsonObject.getJSONArray("category_arr");
										newsModel.setNewsLink(jsonObject.getString("link"));
										// Category id and slug come from the first category_arr
										// entry only.
										newsModel.setCategoryID(((JSONObject) jsonArray.get(0)).getString("id"));
										newsModel.setCategoryName(((JSONObject) jsonArray.get(0)).getString("slug"));
										newsModel.setAuthorID(jsonObject.getString("author"));
										newsData.add(newsModel);
									}
								}

								// Items are appended only once an author list exists in AppData.
								// The first time, callFetchAllAuthorsAPI appends them and advances
								// pageNumber itself.
								if (AppData.getSingletonObject().getAuthors() == null)
									callFetchAllAuthorsAPI(newsData);
								else {
									mStateview.showContent();
									allNewsData.addAll(newsData);
									allNewsListAdapter.notifyDataSetChanged();
									// For example, after page 1 is appended, pageNumber becomes 2,
									// and the next scroll to the bottom asks for page 2.
									pageNumber++;
								}
							} else if (allNewsData.isEmpty()) {
								// Uses the blank layout, so an empty category shows nothing rather
								// than a message.
								mStateview.setEmptyResource(R.layout.view_empty_blank);
								mStateview.showEmpty();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The page is dropped; with nothing shown, retry is offered.
							if (allNewsData.isEmpty())
								mStateview.showRetry();
						}
					}

					@Override
					public void onError(ANError anError) {
						// A failure on the first load shows retry; a failure during load-more
						// keeps the items already shown, and the next scroll asks again.
						isLoading = false;
						if (allNewsData == null || allNewsData.size() <= 0)
							mStateview.showRetry();
						else
							mStateview.showContent();
						// The log records the failure for both the first load and load-more.
						Log.e("ERROR", "--------------" + anError.getErrorDetail());
						bottomLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * newsData is the page waiting to be shown. If this request fails, retry is shown and the page
	 * is not added.
	 */
	private void callFetchAllAuthorsAPI(final ArrayList<NewsModel> newsData) {
		AndroidNetworking.get("https://news.example/wp-json/wp/v2/users")
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONArray(new JSONArrayRequestListener() {
					@Override
					public void onResponse(JSONArray response) {
						// Each author is parsed on its own, so a bad entry is skipped and the rest
						// are kept.
						if (response != null) {
							ArrayList<Author> authors = new ArrayList<>();
							Author author;
							for (int i = 0; i < response.length(); i++) {
								try {
									author = new Author();
									JSONObject jsonObject = (JSONObject) response.get(i);
									author.setID(jsonObject.getString("id"));
									author.setSlug(jsonObject.getString("slug"));
									author.setName(jsonObject.getString("name"));
									author.setLink(jsonObject.getString("link"));
									authors.add(author);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Stored even when empty; being non-null, it makes later pages skip
							// this request and append directly.
							AppData.getSingletonObject().setAuthorsList(authors);
							mStateview.showContent();
							allNewsData.addAll(newsData);
							allNewsListAdapter.notifyDataSetChanged();
							// Advances paging just as the direct path in
							// callFetchAllNewsByCategory does, so the next scroll asks for the
							// following page.
							pageNumber++;
						}
					}

					@Override
					public void onError(ANError anError) {
						mStateview.showRetry();
					}
				});
	}
}
