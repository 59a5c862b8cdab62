/*
 * Shows one news article, fetched by id, together with a paged list of other posts from the same
 * category, and can read the article aloud with TextToSpeech. onCreate reads the intent extras and
 * wires the views. It then either takes the author list from prefs or downloads it with
 * callFetchAllAuthorsAPI(), and only after that calls getNewsById. That response feeds setUpViews,
 * which fills the text view and the WebView, and then starts the first related-posts page in
 * callFetchAllNewsByCategory. Scrolling to the bottom requests further pages, with isLoading and
 * pageNumber shared between the scroll listener and the network callbacks. The TextToSpeech engine
 * reports readiness in onInit, which clicks ibVoice to start reading.
 */
package com.galleren.jknni.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonElement;
import com.galleren.jknni.R;
import com.galleren.jknni.adapters.RelatednewsListAdapter;
import com.galleren.jknni.retrofit.RestClient;
import com.galleren.jknni.utils.AppData;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyPrefsFile;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;
import com.galleren.jknni.utils.ZoomTextView;
import com.galleren.models.Author;
import com.galleren.models.NewsModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener, ProgressClickListener, TextToSpeech.OnInitListener {
    /**
     * Read from the "id" extra. The article request uses newsId, which comes from the separate
     * "NewsID" extra.
     */
    String NewsID;
    Handler mHandler;
    boolean isAdd = true;
    TextView tvrelated, btnadd, btnview;
    ProgressDialog progressDialog;
    LinearLayout llMain;
    private NewsDetailActivity mActivity;
    private ImageView mIvBackBtn;
    private MyStateview mStateview;
    private MyPrefsFile mPrefsFile;
    private WebView mWebView;
    private TextView mTvTitle, mTxtcomment, mTxtshare;
    private TextView logo;
    private String news_link;
    private TextView mTvPubDate, mTvCat;
    private CircleImageView imgFacbook, imgTwitter, imgLinkded, imgGoogle, imgPin;
    /**
     * Source extra. The value "notification" swaps in the splash layout while loading and makes
     * back navigation open Dashboard.
     */
    private String from = null;
    private ImageView ivZoomOut, ivZoomIn;
    private static final int SPLASH_TIME_OUT = 500;
    private ZoomTextView webViewTv;
    private ImageView twitterIv, whatsIb, fbIv, playbtn, ibVoice;
    private FloatingActionButton shareFab;
    private ImageView twitterIv1, whatsIb1, fbIv1;
    private FloatingActionButton shareFab1, fabZoomIn, fabZoomOut;
    private TextView seeMoreTv;
    private TextView related1, authorNameTv, authorTv;

    /**
     * Starts as the "NewsID" extra and is overwritten in setUpViews with the id the server
     * returns. The related-posts filter compares against it so the open article is not listed
     * twice.
     */
    String newsId;
    /**
     * Category id or ids from the "CATEGORY_IDS" extra, passed unchanged as the categories query
     * parameter of each related-posts page.
     */
    String parentId;
    /**
     * Any non-null value, whatever its content, hides the main header image in onCreate.
     */
    private String FROM_VIDEO;
    private String authorID;
    /**
     * Author shown in the byline. When the intent gives none, setUpViews resolves it from the
     * AppData author list by the article's author id.
     */
    private String author_name;
    String video_url;

    /**
     * True while a related-posts page request is in flight. Both callbacks reset it, so the scroll
     * listener never starts a second page request in parallel.
     */
    private boolean isLoading;

    private RecyclerView rvCustom;
    NestedScrollView nestedScrollView;
    private LinearLayout bottomLayout;
    private ImageView mImgMain;
    /**
     * Next related-posts page to request, starting at 1. It advances after every successful
     * response, empty or not, and stays unchanged on error so the same page is asked for again.
     */
    private int pageNumber = 1;
    /**
     * Backing list shared with relatedNewsAdapter. Pages are only appended to it, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<NewsModel> allNewsData = new ArrayList<>();
    RelatednewsListAdapter relatedNewsAdapter;
    private String imgURL = "";
    private boolean isOnBackPressed;

    String[] relatedListId;
    String category, titlenews;
    private RelativeLayout rootTopBigNews;
    private AppBarLayout mAppBar;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private LinearLayout belowShareLayout, zoomLayout;
    /**
     * Starting size, in sp, of the zoomable article text view.
     */
    private int defaultTextSize = 16;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Rendered HTML of the article body, shown both as styled text in webViewTv and as a page in
     * mWebView.
     */
    private String newsDescription = "";

    // ADD VOICE OVER..........
    private TextToSpeech textToSpeech;
    /**
     * The pending ad-show task and its handler are created together in InterstitialAd().
     * startShowingAd posts the task only when both exist.
     */
    private Runnable runnable;
    private Handler handler;


    /**
     * link is set from the article JSON in setUpViews. Until then the share handlers that read it
     * build their intents with null.
     */
    String name, link, title, featured_image_link, description;
    String comment, commentcount, like, unlike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Logs the engine's maximum input length, the limit the chunked-speech branch in the
        // ibVoice listener works around.
        Log.e("NEWS_DETAILS", "----------------NORMAL-----" + TextToSpeech.getMaxSpeechInputLength());
        mActivity = this;
        mPrefsFile = new MyPrefsFile(mActivity);

        belowShareLayout = findViewById(R.id.belowShareLayout);
        related1 = findViewById(R.id.related1);
        zoomLayout = findViewById(R.id.zoomLayoutLinear);
        // The share row, the related heading and the zoom row stay hidden until getNewsById gets a
        // non-empty article.
        belowShareLayout.setVisibility(View.GONE);
        related1.setVisibility(View.GONE);
        zoomLayout.setVisibility(View.GONE);
        nestedScrollView = findViewById(R.id.scrollview);


        mStateview = new MyStateview(this, null);

        NewsID = getIntent().getStringExtra("id");

        final Intent intent = getIntent();

        // All article ids, the source flag and the author name come from this intent. Each one
        // stays null if its extra is absent.
        if (intent != null) {
            newsId = intent.getStringExtra("NewsID");
            parentId = intent.getStringExtra("CATEGORY_IDS");
            from = intent.getStringExtra("from");
            FROM_VIDEO = intent.getStringExtra("from_video");
            author_name = intent.getStringExtra("author_name");
        }


        // The splash layout shows only during the first load. getNewsById switches back to the
        // normal loading layout once its response or failure arrives.
        if (from != null && from.equalsIgnoreCase("notification")) {
            mStateview.setLoadingResource(R.layout.activity_splash);
        }


        ibVoice = findViewById(R.id.ibVoice);
        // Toggles reading: a press while the engine is speaking stops it and restores the speaker
        // icon, otherwise reading starts.
        ibVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TEXT TO SPEAK", "----------------" + webViewTv.getText().toString().length());

                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    ibVoice.setImageResource(R.drawable.ic_volume);
                    textToSpeech.stop();
                } else {
                    // Text that, with the 13-character closing phrase speakOut adds, would pass
                    // the engine's 4000-character limit goes through chunked playback, so no
                    // single speak call gets the whole article. Shorter text goes through
                    // speakOut as one utterance.
                    if (webViewTv.getText().toString().length() > 3987) {
                        speechLargeText(webViewTv.getText().toString());
                        ibVoice.setImageResource(R.drawable.ic_pause);
                    } else {
                        speakOut();
                    }
                }
            }
        });

        // The voice listener reads webViewTv only when clicked, so assigning it after the listener
        // is set is fine.
        webViewTv = findViewById(R.id.webViewTv);
        webViewTv.setTextSize(defaultTextSize);

        bottomLayout = findViewById(R.id.bottomLayout);

        // initView must run here: the lines below use mImgMain, btnadd and btnview, which it
        // assigns, and the zoom buttons use mWebView.
        initView();

        authorTv = findViewById(R.id.authorTv);

        ivZoomOut = findViewById(R.id.ivZoomOut);
        ivZoomIn = findViewById(R.id.ivZoomIn);

        ivZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press lowers the WebView text zoom by 30 percentage points, e.g. from the
                // 250 set in setWebiewContent to 220. This code sets no lower bound.
                mWebView.getSettings().setTextZoom(mWebView.getSettings().getTextZoom() - 30);
            }
        });

        ImageView shareImg = findViewById(R.id.iv_comment);
        shareImg.setVisibility(View.GONE);
        shareImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ivZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.getSettings().setTextZoom(mWebView.getSettings().getTextZoom() + 30);
            }
        });

        fabZoomIn = findViewById(R.id.fabZoomIn);
        fabZoomOut = findViewById(R.id.fabZoomOut);

        fabZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("WEB_TEXT_SIZE", "------BEFORE-------" + mWebView.getSettings().getTextZoom());
                // Same 30-point step as ivZoomOut, with the zoom value logged before and after the
                // change.
                mWebView.getSettings().setTextZoom(mWebView.getSettings().getTextZoom() - 30);
                Log.e("WEB_TEXT_SIZE", "-------AFTER-------" + mWebView.getSettings().getTextZoom());
            }
        });


        // The engine reports readiness asynchronously through onInit on this activity, which then
        // starts reading by clicking ibVoice.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                // Whenever an utterance with an id finishes or fails, the button goes back to the
                // speaker icon.
                ibVoice.setImageResource(R.drawable.ic_volume);
            }

            @Override
            public void onError(String utteranceId) {
                ibVoice.setImageResource(R.drawable.ic_volume);
            }
        });


        fabZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("WEB_TEXT_SIZE", "--------BEFORE------" + mWebView.getSettings().getTextZoom());
                // Same 30-point step upward as ivZoomIn, e.g. 250 to 280.
                mWebView.getSettings().setTextZoom(mWebView.getSettings().getTextZoom() + 30);
                Log.e("WEB_TEXT_SIZE", "-------AFTER-------" + mWebView.getSettings().getTextZoom());
            }
        });

        // Must precede the next line, because seeMoreTv is assigned inside initNewViews.
        initNewViews();
        seeMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rvCustom = findViewById(R.id.related);
        rvCustom.setLayoutManager(new LinearLayoutManager(NewsDetailActivity.this));
        // The adapter holds allNewsData itself, so later appends to that list appear after
        // notifyDataSetChanged.
        relatedNewsAdapter = new RelatednewsListAdapter(false, mActivity, allNewsData);
        rvCustom.setAdapter(relatedNewsAdapter);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView. The end of
        // the list is therefore detected on the scroll view and not on the RecyclerView.
        rvCustom.setNestedScrollingEnabled(false);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Only an exact match counts as the bottom: with a 3000 px content child and
                    // an 1800 px viewport, only scrollY 1200 passes.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvCustom.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Requires the last adapter item to be within the laid-out range and a
                    // non-empty list (findFirstVisibleItemPosition gives -1 when empty). For
                    // example, 6 children from position 0 with 6 items gives 6 >= 6, so the next
                    // page is requested.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        if (!isLoading) {
                            callFetchAllNewsByCategory(true);
                        }
                    }
                }
            }
        });

        // Built before any request, so the dismiss calls in getNewsById's callbacks always have a
        // dialog.
        ProgressDialogSetup();

        if (FROM_VIDEO != null) {
            mImgMain.setVisibility(View.GONE);
        }

        Log.e("NEWS_ID", "---------------" + newsId);
        Log.e("CATEGORY_IDS", "---------------" + parentId);
        Log.e("AUTHOR_NAME", "---------------" + author_name);


        btnadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        btnview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The article is fetched only after AppData holds an author list. A cached list in prefs
        // allows an immediate fetch. Otherwise callFetchAllAuthorsAPI() loads the authors first
        // and then requests the article.
        if (mPrefsFile.getAuthorList() == null) {
            callFetchAllAuthorsAPI();
        } else {
            // Copies the cached authors into the AppData singleton, which setUpViews reads for the
            // byline, and then requests the article at once.
            AppData.getSingletonObject().setAuthorsList((ArrayList) mPrefsFile.getAuthorList());

            getNewsById(parentId, newsId);
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.resumeTimers();
            }
        }
        // The detector receives touches only from onTouchEvent. onScale just logs and returns
        // false, which per the framework contract keeps the reported factor relative to the start
        // of the gesture.
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                Log.e("ON_SCALE", "zoom ongoing, scale: " + scaleGestureDetector.getScaleFactor());
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Feeds every touch that reaches the activity to the scale detector and always reports it
        // as consumed.
        scaleGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    // INITIALIZE NEW CONTENT VIEWS....

    private void initNewViews() {
        // Two identical share sets, the top one and the one below the article, call the same
        // MethodFactory helpers. news_link is read at click time, so it is null until the article
        // has loaded.
        shareFab = findViewById(R.id.shareFab);
        fbIv = findViewById(R.id.fbIv);
        whatsIb = findViewById(R.id.whatsIb);
        twitterIv = findViewById(R.id.twitterIv);

        shareFab1 = findViewById(R.id.shareFab1);
        fbIv1 = findViewById(R.id.fbIv1);
        whatsIb1 = findViewById(R.id.whatsIb1);
        twitterIv1 = findViewById(R.id.twitter1);


        authorNameTv = findViewById(R.id.authorDateTimeTv);


        shareFab.setVisibility(View.VISIBLE);
        shareFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareNews(mActivity, "Sample News", news_link);
            }
        });

        fbIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareFacebook(mActivity, "Sample News", news_link);
            }
        });

        whatsIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareWhatsapp(mActivity, "Sample News", news_link);
            }
        });


        twitterIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareTwitter(mActivity, "", news_link, "Sample News", "");
            }
        });


        shareFab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareNews(mActivity, "Sample News", news_link);
            }
        });

        fbIv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareFacebook(mActivity, "Sample News", news_link);
            }
        });

        whatsIb1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareWhatsapp(mActivity, "Sample News", news_link);
            }
        });


        twitterIv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareTwitter(mActivity, "", news_link, "Sample News", "");
            }
        });


        // Assigned last. onCreate attaches its click listener right after this method returns.
        seeMoreTv = findViewById(R.id.seeMoreTv);

    }

    private void ProgressDialogSetup() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the dialog stays until one of getNewsById's callbacks dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * Prepares one interstitial and starts loading it. The show task runs only when posted by
     * startShowingAd. Every listener callback calls stopInterestrailsAds, which detaches this
     * listener and removes any pending show task.
     */
    public void InterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_banner));
        adRequest = new AdRequest.Builder().build();
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                // Runs on the handler after the ADD_TIMING delay that startShowingAd applies.
                showInterstitial();
            }
        };
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                stopInterestrailsAds();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                stopInterestrailsAds();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                stopInterestrailsAds();
                super.onAdFailedToLoad(i);
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Does nothing when the ad has not finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void initView() {
        mIvBackBtn = findViewById(R.id.ivBackBtn);
        // The back arrow goes through this activity's onClick, which calls onBackPressed.
        mIvBackBtn.setOnClickListener(this);
        mAppBar = findViewById(R.id.AppBar);


        mImgMain = findViewById(R.id.imgMain);
        logo = findViewById(R.id.tvToolbarTitle);
        mTvCat = findViewById(R.id.tvCat);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvPubDate = findViewById(R.id.tvPubDate);
        llMain = findViewById(R.id.llMain);
        mTxtcomment = findViewById(R.id.txtcomment);
        mTxtcomment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mTxtshare = findViewById(R.id.txtshare);
        tvrelated = findViewById(R.id.related1);
        btnadd = findViewById(R.id.btn_add);
        btnview = findViewById(R.id.btn_view);

        mWebView = findViewById(R.id.webView);
        // Opens Dashboard on top of this screen without finishing it.
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsDetailActivity.this, Dashboard.class);
                startActivity(intent);

            }
        });

        playbtn = findViewById(R.id.playbtn);
        // Sends video_url, filled in setUpViews, to the player screen. A press before the article
        // loads sends null.
        playbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playvideo = new Intent(NewsDetailActivity.this, YoutubeActivity.class);
                playvideo.putExtra("video_url", video_url);
                startActivity(playvideo);

            }
        });
        // Initial WebView settings. setWebiewContent later changes several of them, for example
        // enabling network images and turning zoom off, so the values there are the ones in effect
        // once an article is shown.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setDefaultFontSize(16);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setInitialScale(1);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        // Network images stay blocked until setWebiewContent clears this flag at the moment it
        // loads the article HTML.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setGeolocationEnabled(false);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Returning true only for ACTION_MOVE consumes drags, so the WebView does not scroll
        // itself and the outer scroll view handles movement. Taps and other actions still reach
        // the page.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Sends the article link as plain text through the system chooser.
        mTxtshare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = link;
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject here");
                share.putExtra(Intent.EXTRA_TEXT, shareBody);

                startActivity(Intent.createChooser(share, "Shearing Option"));

            }
        });
        // The five share icons all go through this activity's onClick switch.
        imgFacbook = findViewById(R.id.imgFacbook);
        imgFacbook.setOnClickListener(this);
        imgTwitter = findViewById(R.id.imgTwitter);
        imgTwitter.setOnClickListener(this);
        imgPin = findViewById(R.id.imgPin);
        imgPin.setOnClickListener(this);
        imgLinkded = findViewById(R.id.imgLinkded);
        imgLinkded.setOnClickListener(this);
        imgGoogle = findViewById(R.id.imgGoogle);
        imgGoogle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each share case builds a web share URL by appending the article
        // link and opens it with ACTION_VIEW.
        switch (v.getId()) {
            case R.id.imgFacbook:
                String Facbook = "https://www.facebook.com/sharer/sharer.php?u=" + link;
                Intent Facbookintent = new Intent(Intent.ACTION_VIEW, Uri.parse(Facbook));
                startActivity(Facbookintent);
                break;
            case R.id.imgTwitter:
                String Twitter = "https://twitter.com/intent/tweet?via=example_user&text=" + "&url=" + link;
                Intent Twitterintent = new Intent(Intent.ACTION_VIEW, Uri.parse(Twitter));
                startActivity(Twitterintent);
                break;
            case R.id.imgLinkded:
                String Linkded = "http://www.linkedin.com/shareArticle?mini=true&url=" + link;
                Intent Linkdedintent = new Intent(Intent.ACTION_VIEW, Uri.parse(Linkded));
                startActivity(Linkdedintent);
                break;
            case R.id.imgPin:
                String Pin = "https://pinterest.com/pin/create/button/?url=" + link;
                // Pinterest also receives the featured image link as its media parameter.
                String img = "&media=" + featured_image_link;
                Intent Pinintent = new Intent(Intent.ACTION_VIEW, Uri.parse(Pin + img));
                startActivity(Pinintent);
                break;
            case R.id.imgGoogle:
                String Google = "https://plus.google.com/share?url=" + link;
                Intent Googleintent = new Intent(Intent.ACTION_VIEW, Uri.parse(Google));
                startActivity(Googleintent);
                break;
            case R.id.ivBackBtn:
                onBackPressed();
                break;
        }


    }


    /**
     * Shows the loading state and requests the article by newsId through RestClient. On a
     * successful, non-empty JSON body it fills the screen and reveals the hidden sections. In
     * every onResponse case it then loads the first related page. A failed call only restores the
     * content view and shows a toast.
     */
    private void getNewsById(String categoryId, String newsId) {
        mStateview.showLoading();
        RestClient.post().getNewsByNewsID(newsId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                Log.e("SINGLE_VIEW_NEWS", String.valueOf(response.body()));
                try {
                    if (response.isSuccessful()) {
                        // The Gson element is converted through its string form into org.json,
                        // which setUpViews works with.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.length() > 0) {
                            setUpViews(object);
                            belowShareLayout.setVisibility(View.VISIBLE);
                            related1.setVisibility(View.VISIBLE);
                            zoomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when the response was unsuccessful or failed to parse, so the related
                // list loads regardless of the article outcome.
                callFetchAllNewsByCategory(false);
                mStateview.showContent();
                // After the first load, later showLoading calls use the plain loading layout
                // instead of the notification splash.
                mStateview.setLoadingResource(R.layout.loading);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressDialog.dismiss();
                mStateview.showContent();
                mStateview.setLoadingResource(R.layout.loading);

                Toast.makeText(NewsDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills every article view from one JSON object inside a single outer try. A missing key stops
     * all later steps: if "video_url" is absent, for example, the WebView, category, byline, share
     * link and image are never set.
     */
    private void setUpViews(JSONObject object) {

        try {
            newsDescription = object.getJSONObject("content").getString("rendered");
            webViewTv.setText(MethodFactory.getHtmlString(newsDescription));
            String id = object.getString("id");
            authorID = object.getString("author");
            // From here on, newsId is the server's id, the one the related-posts filter excludes.
            newsId = id;
            JSONObject title = object.getJSONObject("title");
            // Html.fromHtml turns the rendered title markup into plain text for the title view.
            titlenews = String.valueOf(Html.fromHtml(title.getString("rendered")));
            Log.e("TITLE", "--------------" + titlenews);
            mTvTitle.setText(titlenews);
            String date = object.getString("date");
            link = object.getString("link");
            // Parses the server timestamp without a zone suffix and formats it as full month name,
            // day and year.
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            DateFormat formatter = new SimpleDateFormat("MMMM dd yyyy");
            Date parsedDate = new Date();
            // Stays null if parsing fails, and then the date view is set to null.
            String dateResult = null;

            try {
                parsedDate = dtf.parse(date);
                System.out.println(date);
                dateResult = formatter.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.e("date", dateResult);
            mTvPubDate.setText(dateResult);
            commentcount = object.getString("comment_count");
            mTxtcomment.setText(commentcount);
            video_url = object.getString("video_url");
            Log.e("VIDEO_URL","-------#######---------"+video_url);

            setWebiewContent(newsDescription);


            JSONArray array = object.getJSONArray("category_arr");
            // The loop overwrites category on each pass, so only the last entry's name is shown.
            // With three categories, the third one appears.
            for (int i = 0; i < array.length(); i++) {
                category = String.valueOf(Html.fromHtml(array.getJSONObject(i).getString("name")));
            }
            mTvCat.setText(category);

            if (author_name != null) {

                long diff = MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(object.getString("date")));
                // Articles older than 24 hours show a calendar date after the author name. Newer
                // ones show a relative time, e.g. a diff of 30 gives the date and a diff of 5
                // gives the relative form.
                if (diff > 24) {
                    authorTv.setText(author_name + " | " + MethodFactory.getDateOnly(object.getString("date")));
                } else {
                    authorTv.setText(author_name + " | " + MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(object.getString("date"))));
                }

            } else {

                // Requires AppData to hold the author list, which is why onCreate fetches or
                // restores authors before requesting the article.
                author_name = MethodFactory.getAuthorName(authorID);
                long diff = MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(object.getString("date")));
                if (diff > 24) {
                    authorTv.setText(author_name + " | " + MethodFactory.getDateOnly(object.getString("date")));
                } else {
                    authorTv.setText(author_name + " | " + MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(object.getString("date"))));
                }
            }

            // Same "link" value as link, kept separately for the MethodFactory share buttons.
            news_link = object.getString("link");
            featured_image_link = object.getString("featured_image_link");


            try {

                // Glide first shows a half-size thumbnail and uses bg_img both while loading and
                // on error. The inner try keeps an image failure out of the outer handler.
                Glide.with(this).load(featured_image_link).thumbnail(0.5f).placeholder(R.drawable.bg_img).error(R.drawable.bg_img).crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(mImgMain);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWebiewContent(String newscontent) {
        // Clears the cache and history and blanks the page before loading the new article HTML.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");


        // A null base URL means the HTML is loaded with no base for resolving relative links or
        // images.
        mWebView.loadDataWithBaseURL(null, newscontent, "text/html", "utf-8", null);


        //Configure the webview
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.getSettings().setJavaScriptEnabled(true);


        mWebView.setInitialScale(1);


        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setGeolocationEnabled(false);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Installed after loadDataWithBaseURL is called. The load runs asynchronously, so this
        // client still handles the page's link clicks and its onPageFinished.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link clicked inside the article opens in an external app through
                // ACTION_VIEW. Returning true keeps the WebView on the article.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After the page loads, the first viewport meta tag is rewritten to allow scaling
                // from 1.0 up to 10.0.
                view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
            }
        });
        // Starts the article at 250 percent text zoom. The zoom buttons step up and down by 30
        // from this value.
        mWebView.getSettings().setTextZoom(250);
    }

    /**
     * Loads page pageNumber of posts in the parentId categories, six per page, and appends them to
     * the related list. showLoader is true only for scroll-triggered loads and reveals the footer
     * spinner.
     */
    private void callFetchAllNewsByCategory(boolean showLoader) {

        if (showLoader) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Set before the request so the scroll listener ignores bottom hits until a callback
        // clears it.
        isLoading = true;
        Log.e("URL", "-------" + "https://news-portal.example/wp-json/wp/v2/posts?per_page=6&categories=" + parentId + "&page=" + pageNumber);
        AndroidNetworking.get("https://news-portal.example/wp-json/wp/v2/posts?per_page=6&categories=" + parentId + "&page=" + pageNumber)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.e("RELATED_NEWS_LIST", "------------" + jsonArray);
                        isLoading = false;
                        bottomLayout.setVisibility(View.GONE);
                        JSONObject listObject;
                        ArrayList<NewsModel> list = new ArrayList<>();
                        try {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    listObject = (JSONObject) jsonArray.get(i);
                                    // Skips the article being shown, so a page can add five rows
                                    // instead of six.
                                    if (!newsId.equalsIgnoreCase(listObject.getString("id"))) {
                                        NewsModel item = new NewsModel();
                                        item.setNewsID(listObject.getString("id"));
                                        item.setNewsDate(listObject.getString("date"));
                                        item.setNewsTitle(listObject.getJSONObject("title").getString("rendered"));
                                        item.setNewsImg(listObject.getString("featured_image_link"));
                                        JSONArray cat_array = listObject.getJSONArray("category_arr");
                                        item.setNewsLink(listObject.getString("link"));
                                        // Only the first entry of category_arr supplies the row's
                                        // category id and slug.
                                        item.setCategoryID(((JSONObject) cat_array.get(0)).getString("id"));
                                        item.setCategoryName(((JSONObject) cat_array.get(0)).getString("slug"));
                                        item.setAuthorID(listObject.getString("author"));
                                        list.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // The catch sits outside the loop, so a malformed entry ends parsing
                            // for the page but keeps the items already added to list.
                            e.printStackTrace();
                        }
                        mStateview.showContent();
                        // New rows are appended after the existing ones, and the adapter is told
                        // to redraw the whole data set.
                        allNewsData.addAll(list);
                        relatedNewsAdapter.notifyDataSetChanged();
                        pageNumber += 1;
                    }

                    @Override
                    public void onError(ANError anError) {
                        // pageNumber is not advanced here, so the next bottom scroll asks for the
                        // same page again.
                        isLoading = false;
                        mStateview.showContent();
                        bottomLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Posts the ad-show task with a 300 ms delay, but only if InterstitialAd() has set up
        // handler and runnable.
        startShowingAd();
        if (from != null) {
            // A screen opened from a notification starts Dashboard before finishing. Every other
            // source only finishes.
            if (from.equalsIgnoreCase("notification")) {
                startActivity(new Intent(mActivity, Dashboard.class));
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }

        isOnBackPressed = true;
    }

    public void stopInterestrailsAds() {
        // Detaches the ad listener and cancels a posted show task. Each null check covers the case
        // where InterstitialAd() never ran.
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        // Close the Text to Speech Library
        if (textToSpeech != null) {
            // stop ends any reading, and shutdown releases the engine. The instance is not used
            // again after this.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Delay in milliseconds between a back press and the interstitial show attempt.
     */
    private static final long ADD_TIMING = 300;

    public void startShowingAd() {
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, ADD_TIMING);
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one. onResume reverses both calls.
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        if (textToSpeech != null) {
            // Reading stops whenever the screen is paused, and the button shows the speaker icon
            // again.
            textToSpeech.stop();

            ibVoice.setImageResource(R.drawable.ic_volume);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Retry from the state view requests the article again with the current ids. It does not
     * refetch the author list.
     */
    @Override
    public void onRetryClick() {
        getNewsById(parentId, newsId);
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Downloads all users into the AppData author list and shows content. Unlike the no-argument
     * version, it does not go on to request the article.
     */
    private void callFetchAllAuthorsAPI(final ArrayList<NewsModel> myFavoriteList) {
        AndroidNetworking.get("https://news-portal.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (jsonArray != null) {
                            JSONObject listObject;
                            ArrayList<Author> list = new ArrayList<Author>();
                            // Each entry is parsed in its own try, so one malformed author is
                            // skipped while the rest are kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    Author item = new Author();
                                    listObject = (JSONObject) jsonArray.get(i);

                                    item.setID(listObject.getString("id"));
                                    item.setSlug(listObject.getString("slug"));
                                    item.setName(listObject.getString("name"));
                                    item.setLink(listObject.getString("link"));
                                    list.add(item);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AppData.getSingletonObject().setAuthorsList(list);
                            mStateview.showContent();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mStateview.showRetry();
                    }
                });
    }

    /**
     * Shows the loading state, downloads all users into the AppData author list and then requests
     * the article, since setUpViews resolves the byline from that list.
     */
    private void callFetchAllAuthorsAPI() {
        Log.e("FETCH_ALL_AUTHORS_URL", "-----#########---------" + "https://news-portal.example/wp-json/wp/v2/users");
        mStateview.showLoading();
        AndroidNetworking.get("https://news-portal.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.e("AUTHORS", "-----#########---------" + jsonArray);
                        if (jsonArray != null) {
                            JSONObject listObject;
                            ArrayList<Author> list = new ArrayList<Author>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    Author item = new Author();
                                    listObject = (JSONObject) jsonArray.get(i);

                                    item.setID(listObject.getString("id"));
                                    item.setSlug(listObject.getString("slug"));
                                    item.setName(listObject.getString("name"));
                                    item.setLink(listObject.getString("link"));
                                    list.add(item);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stored before getNewsById so the author lookup in setUpViews can
                            // find the name.
                            AppData.getSingletonObject().setAuthorsList(list);
                            getNewsById(parentId, newsId);
                            if (mWebView != null) {
                                mWebView.onResume();
                                mWebView.resumeTimers();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the loading layout is swapped and retry is offered, which
                        // requests the article.
                        mStateview.setLoadingResource(R.layout.loading);
                        mStateview.showRetry();
                    }
                });
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.proceed("", "");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Shows the content view, clears the cache and asks the WebView to lay itself out again
         * for the loaded page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            mStateview.showContent();
            view.clearCache(true);
            mWebView.requestLayout();
        }

        /**
         * Returning false on both overloads lets the WebView load clicked links itself instead of
         * handing them to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }


        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }
    }

    @Override
    public void onInit(int status) {

        // On success the engine is set to English. A supported language enables the voice button
        // and clicks it, which starts reading. If the article text is still empty at that moment,
        // speakOut just shows the speaker icon.
        if (status == TextToSpeech.SUCCESS) {

            int result = textToSpeech.setLanguage(Locale.ENGLISH);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            } else {
                ibVoice.setEnabled(true);
                ibVoice.performClick();
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }

    }


    /**
     * Speaks the whole article text as one utterance, followed by a short closing phrase. Empty
     * text instead resets the icon and stops any reading in progress.
     */
    private void speakOut() {

        String text = webViewTv.getText().toString();

        if (text.length() > 0) {
            ibVoice.setImageResource(R.drawable.ic_pause);

            // The three line breaks before the phrase make the engine pause between the article
            // and the closing words.
            String mText = text + "\n\n\n Thank you";

            // The four-argument speak, which takes an utterance id, exists from Lollipop on. Older
            // releases use the three-argument form. QUEUE_FLUSH drops anything still queued. The
            // id lets the progress listener restore the icon when the reading ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(mText, TextToSpeech.QUEUE_FLUSH, null, mText);
            } else {
                textToSpeech.speak(mText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {

            ibVoice.setImageResource(R.drawable.ic_volume);
            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
        }

    }

    /**
     * Reads long text as chunks of at most 20 characters, each cut at a space where the chunk has
     * one and queued with QUEUE_ADD so they play in order after anything already queued. The loop
     * has no length check. It ends when substring(start, end) throws because end has passed the
     * text length.
     */
    private void speechLargeText(String text) {

        String subString;
        int start = 0;
        // Chunk bounds. For 45 characters without spaces: [0,20) and [20,40) are spoken, then
        // substring(40,60) throws and the catch speaks [40,45). For exactly 40 characters the
        // catch queues the empty substring(40,40).
        int end = 20;
        int currentTextLength = text.length();
        String myString = text.substring(0, currentTextLength);
        while (true) {
            Log.e("in loop", "" + start);
            try {
                // A chunk that would end inside a word ends at the last space before it instead.
                int space = myString.lastIndexOf(' ', end);
                // The cut applies only while end is inside the text and a space exists after
                // start. With spaces at 8 and 17 in a 60-character text, the first chunk is [0,17)
                // and the next starts at that space.
                if (end < myString.length() && space > start) {
                    end = space;
                }
                subString = myString.substring(start, end);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(subString, TextToSpeech.QUEUE_ADD, null, null);
                } else {
                    textToSpeech.speak(subString, TextToSpeech.QUEUE_ADD, null);
                }
                // The next chunk starts where this one ended.
                start = end;
                // Each new window is 20 characters wide again, measured from the previous cut.
                end = start + 20;
            } catch (Exception e) {
                // the last chunk is shorter than 20 characters
                subString = myString.substring(start, myString.length());
                // Same API split as in speakOut. The final chunk is queued after all earlier ones,
                // with the id that lets the progress listener restore the icon, and then the loop
                // exits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(subString, TextToSpeech.QUEUE_ADD, null, subString);
                } else {
                    textToSpeech.speak(subString, TextToSpeech.QUEUE_ADD, null);
                }
                break;
            }
        }


    }

    private void speech(String text) {
        int txtLength = text.length();
        // Only text longer than 20 characters is split. Shorter or empty text resets the icon and
        // stops the engine if it is speaking.
        if (text.length() > 20) {
            ibVoice.setImageResource(R.drawable.ic_pause);
            int currentTextLength = text.length();
            String myString = text.substring(0, currentTextLength);
            String subString;
            int start = 0;
            int end = 20;

			/*until string of initial string is not finished keep inside loop*/
            while (true) {
                try {
                    subString = myString.substring(start, end);
                    // The utterance id goes in a parameter map, the form the three-argument speak
                    // overload accepts.
                    HashMap<String, String> param = new HashMap<>();
                    param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, subString);
                    textToSpeech.speak(subString, TextToSpeech.QUEUE_ADD, param);
                    start = 20;
                    end = end + 20;
                } catch (Exception e) {
                /*reaches here when number of char is less tHan diff*/
                    subString = myString.substring(start, myString.length());
                    textToSpeech.speak(subString, TextToSpeech.QUEUE_ADD, null);
                    e.printStackTrace();
                }
            }
        } else {
            ibVoice.setImageResource(R.drawable.ic_volume);
            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
        }
    }


    private void bindRelatedCategoryAdapternews() {
    }


    /**
     * Scales the article text view's size by each pinch step's factor. For example, 48 px times
     * 1.1 gives 52.8 px. Returning true makes the detector measure the next factor from the
     * current span.
     */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mySize = webViewTv.getTextSize();
            Log.e("TextSizeStart", String.valueOf(mySize));

            float factor = detector.getScaleFactor();

            Log.e("Factor", String.valueOf(factor));

            float product = mySize * factor;

            Log.e("TextSize", String.valueOf(product));

            // The size is set in pixels because getTextSize returns pixels. Setting it in sp would
            // apply the density scaling a second time.
            webViewTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);

            Log.e("TextSizeEnd", String.valueOf(webViewTv.getTextSize()));

            return true;

        }

    }
}
