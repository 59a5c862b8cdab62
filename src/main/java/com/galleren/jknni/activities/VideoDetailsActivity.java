/*
 * Shows one news post that links to a video, with its details, a paged list of related posts,
 * read-aloud and sharing. At start it makes sure the author list is cached in AppData, fetching it
 * first if it is missing, and then calls getNewsById. getNewsById loads the post through
 * RestClient and fills the title, date, category, author line, description text and WebView body.
 * In parallel, callFetchAllNewsByCategory appends pages of posts from the same category to
 * allNewsData, which is the list relatedNewsAdapter shows. Several fields are shared between these
 * steps: newsId, parentId, pageNumber, isLoading, link and news_link. The share buttons read link
 * and news_link, and the text-to-speech engine reads the description text once it has loaded.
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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonElement;
import com.galleren.jknni.R;
import com.galleren.jknni.adapters.RelatednewsListAdapter;
import com.galleren.jknni.retrofit.RestClient;
import com.galleren.jknni.utils.AppData;
import com.galleren.jknni.utils.MethodFactory;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back button and the five social icons. It also takes
 * retry clicks from the state view through ProgressClickListener, and text-to-speech init
 * callbacks through OnInitListener.
 */
public class VideoDetailsActivity extends AppCompatActivity implements View.OnClickListener, ProgressClickListener,TextToSpeech.OnInitListener {

    private static final int SPLASH_TIME_OUT = 500;
    /**
     * Delay in milliseconds that startShowingAd waits before the posted runnable calls
     * showInterstitial.
     */
    private static final long ADD_TIMING = 300;
    Handler mHandler;
    boolean isAdd = true;
    private VideoDetailsActivity mActivity;
    private ImageView mIvBackBtn;
    private AppBarLayout mAppBar;
    ProgressDialog progressDialog;
    private ImageView mImgMain;
    String category;
    String title;
    String titlenews;
    String description;
    String NewsID;
    String commentcount;
    String comment;
    String name;
    String link;
    String[] relatedListId;
    LinearLayout llMain;
    RelatednewsListAdapter relatedNewsAdapter;
    private MyStateview mStateview;
    private TextView mTxtcomment;
    TextView tvrelated;
    private TextView mTxtshare;
    /**
     * Launch source from the "from" extra. The value "notification" swaps the loading layout for
     * the splash layout and makes back navigation open Dashboard.
     */
    private String from = null;
    private TextView logo;
    InterstitialAd mInterstitialAd;
    private String imgURL = "";
    /**
     * Raw rendered HTML of the post body, which is handed to setWebiewContent.
     */
    private String newsDescription = "";
    private TextView mTvTitle;
    private WebView mWebView;
    private TextView mTvCat;
    private TextView mTvPubDate;
    /**
     * Post link read from the response. Every MethodFactory share button reads it at click time,
     * so it is null if one is clicked before the post has loaded.
     */
    private String news_link;
    private ZoomTextView webViewTv;
    private LinearLayout bottomLayout;
    private boolean isOnBackPressed;

    AdRequest adRequest;
    /**
     * handler and runnable are created only in InterstitialAd(), so startShowingAd and
     * stopInterestrailsAds check them for null.
     */
    private Handler handler;
    private Runnable runnable;
    private ImageView ibVoice;
    /**
     * Created in onCreate with this activity as the init listener, and stopped and shut down in
     * onDestroy.
     */
    private TextToSpeech tts;

    private FloatingActionButton shareFab, shareFab1;
    private ImageView fbIv, fbIv1;
    private ImageView whatsIb, whatsIb1;
    private ImageView twitterIv, twitterIv1;

    private TextView authorTv;
    private TextView seeMoreTv;
    private TextView authorNameTv;
    private String author_name;

    /**
     * Author id from the response's "author" field, used to look up a name through
     * MethodFactory.getAuthorName when no author_name extra was passed.
     */
    private String authorID;

    private RecyclerView rvCustom;
    private RelativeLayout rootTopBigNews;
    private ImageView playbtn;
    /**
     * Taken from the response's "video_url" field and passed to YoutubeActivity by the play
     * button; it stays null until the post loads.
     */
    String video_url;

    NestedScrollView nestedScrollView;
    /**
     * Page of related posts to request next. It starts at 1 and is incremented only after a page
     * has been appended, so a failed request retries the same page.
     */
    private int pageNumber = 1;
    /**
     * The same list instance is given to relatedNewsAdapter, so addAll followed by
     * notifyDataSetChanged is what updates the related list.
     */
    private ArrayList<NewsModel> allNewsData = new ArrayList<>();
    /**
     * Category ids from the "CATEGORY_IDS" extra; they are inserted into the related-posts query.
     */
    String parentId;
    String featured_image_link;
    String like,unlike;
    TextView btnadd,btnview;
    /**
     * Any non-null "from_video" extra hides the main image.
     */
    private String FROM_VIDEO;

    /**
     * Starts as the "NewsID" extra and is replaced by the loaded post's id. The related list uses
     * it to leave out the post being shown.
     */
    String newsId;
    /**
     * True while a related-page request is in flight, so the scroll listener will not start a
     * second one.
     */
    private boolean isLoading;

    private CircleImageView imgFacbook, imgTwitter, imgPin, imgLinkded, imgGoogle;

    /**
     * Several steps here depend on order. initView must run before the FROM_VIDEO check because
     * that check uses mImgMain. initNewViews must run before the seeMoreTv listener is set because
     * it assigns seeMoreTv. Intent extras must be read before any fetch because the fetches use
     * newsId and parentId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_news_detail_video );
        Log.e("NEWS_DETAILS","----------------VIDEO");
        mActivity = this;
        nestedScrollView = findViewById( R.id.scrollview );
        // The state view wraps the scroll view and switches it between loading, empty, retry and
        // content layouts.
        mStateview = new MyStateview( this, nestedScrollView );

        // Initialization is asynchronous. When it succeeds, onInit clicks ibVoice, so reading
        // starts without user action.
        tts = new TextToSpeech(this, this);

        webViewTv = findViewById( R.id.webViewTv );
        ibVoice = findViewById( R.id.ibVoice );
        ibVoice.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Works as a toggle. While speech is playing, a click stops it and shows the
                // volume icon; otherwise it shows the pause icon and starts speakOut.
                if (tts != null && tts.isSpeaking()) {
                    ibVoice.setImageResource( R.drawable.ic_volume );
                    tts.stop();
                } else {
                    ibVoice.setImageResource( R.drawable.ic_pause );
                    speakOut();
                }
            }
        } );
        bottomLayout = findViewById( R.id.bottomLayout );
        initView();
        authorTv = findViewById( R.id.authorTv );
        // initNewViews assigns seeMoreTv, which the listener below requires.
        initNewViews();

        seeMoreTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        } );



        rvCustom = findViewById( R.id.related );
        rvCustom.setLayoutManager( new LinearLayoutManager( this ) );
        relatedNewsAdapter = new RelatednewsListAdapter( true, mActivity, allNewsData );
        // Nested scrolling is turned off on the RecyclerView, so the outer NestedScrollView does
        // the scrolling and its listener below detects the end of the list.
        rvCustom.setAdapter( relatedNewsAdapter );
        rvCustom.setNestedScrollingEnabled(false);

        // Load the next page of related news when scrolled to the bottom
        nestedScrollView.setOnScrollChangeListener( new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child height minus the viewport
                // height. For example, content 3000 px tall in a 1200 px viewport triggers only at
                // scrollY 1800.
                if (scrollY == (v.getChildAt( 0 ).getMeasuredHeight() - v.getMeasuredHeight())) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvCustom.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // True when the last adapter item is on screen. For example, with 10 items,
                    // the first visible at position 4 and 6 visible, 6 + 4 >= 10.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // Position -1 (no visible item, as with an empty list) is excluded, and a
                        // request already in flight blocks another. Passing true shows the footer
                        // progress.
                        if (pastVisibleItems >= 0 && !isLoading) {
                            callFetchAllNewsByCategory( true );
                        }
                    }
                }
            }
        } );

        ProgressDialogSetup();
        // Read from the "id" extra and kept apart from newsId, which is what the fetches use.
        NewsID = getIntent().getStringExtra( "id" );


        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getStringExtra( "NewsID" );
            parentId = intent.getStringExtra( "CATEGORY_IDS" );
            from = intent.getStringExtra( "from" );
            FROM_VIDEO = intent.getStringExtra( "from_video" );
            author_name = intent.getStringExtra( "author_name" );
        }


        // For notification launches, the splash layout serves as the loading view until a
        // getNewsById callback resets it to R.layout.loading.
        if (from != null) {
            if (from.equalsIgnoreCase( "notification" )) {
                mStateview.setLoadingResource( R.layout.activity_splash );
            }
        }

        if (FROM_VIDEO != null) {
            mImgMain.setVisibility( View.GONE );
        }



        Log.e( "NEWS_ID", "---------------" + newsId );
        Log.e( "parentId", "---------------" + parentId );
        Log.e( "from", "---------------" + from );





        btnadd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        } );

        btnview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        } );




        // Without cached authors, the author fetch runs first and its callback calls getNewsById,
        // so author names can be resolved. Otherwise the post is loaded at once.
        if (AppData.getSingletonObject().getAuthors() == null) {

            callFetchAllAuthorsAPI();
        } else {

            getNewsById( parentId, newsId );
            // Resumes the WebView the same way onResume does.
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.resumeTimers();
            }
        }
    }

    @Override
    public void onDestroy() {


        // Stops any speech in progress and releases the engine before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }


    /**
     * Reads the description shown in webViewTv. Text longer than 20 characters loses its first 10
     * characters and is wrapped in a spoken intro and outro. For example, 25 characters of text
     * keep the last 15 between the two phrases. Text of 20 characters or fewer is spoken as it is.
     */
    private void speakOut() {

        String text = webViewTv.getText().toString();
        String newText = text;
        if (text.length() > 20) {
            newText = "Please listen carefully" + "\n\n" +text.substring(10, text.length()) + "\n\n\n" + " Thank you";
        }


        // The four-argument speak exists from API 21. Older versions use the three-argument form.
        // Either way QUEUE_FLUSH drops anything already queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            tts.speak(newText, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(newText, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    /**
     * Wires two parallel sets of share controls (a FAB plus share, WhatsApp and Twitter icons
     * each) to the same MethodFactory calls with news_link. It assigns seeMoreTv last.
     */
    private void initNewViews() {
        shareFab = findViewById( R.id.shareFab );
        fbIv = findViewById( R.id.fbIv );
        whatsIb = findViewById( R.id.whatsIb );
        twitterIv = findViewById( R.id.twitterIv );

        shareFab1 = findViewById( R.id.shareFab1 );
        fbIv1 = findViewById( R.id.fbIv1 );
        whatsIb1 = findViewById( R.id.whatsIb1 );
        twitterIv1 = findViewById( R.id.twitter1 );

        authorNameTv = findViewById( R.id.authorDateTimeTv );

        // Only the first share FAB is forced visible here; the second set keeps whatever
        // visibility the layout gives it.
        shareFab.setVisibility( View.VISIBLE );


        shareFab.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodFactory.shareNews( mActivity, "Example News", news_link );
            }
        } );
        fbIv.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareFacebook( mActivity, "Example News", news_link );
            }
        } );
        whatsIb.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareWhatsapp( mActivity, "Example News", news_link );
            }
        } );
        twitterIv.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareTwitter( mActivity, "", news_link, "Example News", "" );
            }
        } );

        shareFab1.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareNews( mActivity, "Example News", news_link );
            }
        } );
        fbIv1.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareFacebook( mActivity, "Example News", news_link );
            }
        } );
        whatsIb1.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareWhatsapp( mActivity, "Example News", news_link );
            }
        } );
        twitterIv1.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodFactory.shareTwitter( mActivity, "", news_link, "Example News", "" );
            }
        } );


        seeMoreTv = findViewById( R.id.seeMoreTv );
    }

    /**
     * Builds a spinner dialog that the user cannot cancel; both getNewsById callbacks dismiss it.
     */
    private void ProgressDialogSetup() {
        progressDialog = new ProgressDialog( this );
        progressDialog.setMessage( getResources().getString( R.string.please_wait ) );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setCancelable( false );

    }



    /**
     * Creates the interstitial, its request, and the handler and runnable that startShowingAd
     * posts. On load, close or load failure, the listener calls stopInterestrailsAds, which
     * detaches the listener and removes any pending runnable. The ad starts loading at the end.
     */
    public void InterstitialAd() {

        mInterstitialAd = new InterstitialAd( this );
        mInterstitialAd.setAdUnitId( getResources().getString( R.string.ad_id_banner ) );
        adRequest = new AdRequest.Builder().build();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        };

        mInterstitialAd.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                stopInterestrailsAds();
            }

            @Override
            public void onAdClosed() {
                stopInterestrailsAds();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                stopInterestrailsAds();
                super.onAdFailedToLoad( i );


            }
        } );

        mInterstitialAd.loadAd( adRequest );
    }


    /**
     * Null-checks both parts before detaching the ad listener and cancelling the delayed
     * showInterstitial, so it can be called before InterstitialAd() has run.
     */
    public void stopInterestrailsAds() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener( null );
        }
        if (handler != null) {
            handler.removeCallbacks( runnable );
        }
    }


    /**
     * Runs only through the runnable that InterstitialAd() creates after assigning
     * mInterstitialAd. It does nothing if the ad has not finished loading.
     */
    private void showInterstitial() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    /**
     * Finds the header, body, WebView and share views and attaches their listeners. The five
     * social icons and the back button route to this activity's onClick.
     */
    private void initView() {
        mIvBackBtn = findViewById( R.id.ivBackBtn );
        mIvBackBtn.setOnClickListener( this );
        mAppBar = findViewById( R.id.AppBar );
        mImgMain = findViewById( R.id.imgMain );
        logo = findViewById( R.id.tvToolbarTitle );
        mTvCat = findViewById( R.id.tvCat );
        mTvTitle = findViewById( R.id.tvTitle );
        mTvPubDate = findViewById( R.id.tvPubDate );
        llMain = findViewById( R.id.llMain );
        mTxtcomment = findViewById( R.id.txtcomment );
        mTxtcomment.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        } );


        mTxtshare = findViewById( R.id.txtshare );
        tvrelated = findViewById( R.id.related1 );
        btnadd = findViewById( R.id.btn_add );
        btnview = findViewById( R.id.btn_view );
        mWebView = findViewById( R.id.webView );
        logo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( VideoDetailsActivity.this, Dashboard.class );

                startActivity( intent );
            }
        } );

        playbtn = findViewById( R.id.playbtn );

        // Opens YoutubeActivity with video_url, which is null until getNewsById has parsed the
        // post.
        playbtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( VideoDetailsActivity.this, YoutubeActivity.class );
                intent.putExtra( "video_url", video_url );
                startActivity( intent );
            }
        } );

        // Sets up the WebView before any content exists; setWebiewContent applies these settings
        // again and more when the body arrives.
        mWebView.getSettings().setJavaScriptEnabled( true );
        mWebView.setBackgroundColor( Color.TRANSPARENT );
        mWebView.getSettings().setDefaultFontSize( 16 );
        mWebView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        mWebView.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
        // Consume move events so the WebView does not scroll by itself
        mWebView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed. Taps and other actions return false, so the
                // WebView still handles them.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        } );


        // Shares the plain post link through the system chooser. link is filled only by
        // getNewsById, so it is null before the post loads.
        mTxtshare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent shareIntent = new Intent( Intent.ACTION_SEND );
                shareIntent.setType( "text/plain" );
                String shareBody = link;
                String shareSub = "Subject here";
                shareIntent.putExtra( Intent.EXTRA_SUBJECT, shareSub );
                shareIntent.putExtra( Intent.EXTRA_TEXT, shareBody );
                startActivity( Intent.createChooser( shareIntent, "Shearing Option" ) );
            }
        } );



        imgFacbook = findViewById( R.id.imgFacbook );
        imgFacbook.setOnClickListener( this );
        imgTwitter = findViewById( R.id.imgTwitter );
        imgTwitter.setOnClickListener( this );
        imgPin = findViewById( R.id.imgPin );
        imgPin.setOnClickListener( this );
        imgLinkded = findViewById( R.id.imgLinkded );
        imgLinkded.setOnClickListener( this );
        imgGoogle = findViewById( R.id.imgGoogle );
        imgGoogle.setOnClickListener( this );
    }


    /**
     * Handles the back button and the five social icons registered in initView. Each icon opens a
     * share page in a browser by appending link to that service's share address. Before the post
     * loads, link is null, and the string concatenation inserts the word null.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.imgFacbook:
                String sharelink = "https://www.facebook.com/sharer/sharer.php?u=" + link;
                Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( sharelink ) );
                startActivity( i );
                break;


            case R.id.imgGoogle:
                String sharelink1 = "https://plus.google.com/share?url=" + link;
                Intent g = new Intent( Intent.ACTION_VIEW, Uri.parse( sharelink1 ) );
                startActivity( g );
                break;


            case R.id.imgLinkded:
                String sharelink2 = "http://www.linkedin.com/shareArticle?mini=true&url=" + link;
                Intent l = new Intent( Intent.ACTION_VIEW, Uri.parse( sharelink2 ) );
                startActivity( l );
                break;



            case R.id.imgPin:
                String sharelink3 = "https://pinterest.com/pin/create/button/?url=" + link;
                // Pinterest also takes the image through a media parameter built from
                // featured_image_link.
                String sharemedia3 = "&media=" + featured_image_link;
                Intent p = new Intent( Intent.ACTION_VIEW, Uri.parse( sharelink3 + sharemedia3 ) );
                startActivity( p );
                break;


            case R.id.imgTwitter:
                String urlParam = "&url=" + link;
                // The text parameter is left empty and the post link goes in a separate url
                // parameter.
                Intent shareIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://twitter.com/intent/tweet?via=examplenewsdesk&text=" + urlParam ) );
                startActivity( shareIntent );
                break;

            case R.id.ivBackBtn:

                // Goes through onBackPressed, so the ad scheduling and the notification handling
                // apply here too.
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * Shows loading, starts the first related-page request without the footer, and then fetches
     * the post by id. On success the state view is not switched to content here; the related-list
     * callback or a failure does that. The categoryId parameter is not read.
     */
    private void getNewsById(String categoryId, String id) {
        mStateview.showLoading();

        callFetchAllNewsByCategory( false );

        RestClient.post().getNewsByNewsID( id ).enqueue( new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The dialog is dismissed on both paths, whether or not parsing succeeds.
                progressDialog.dismiss();

                Log.e( "SINGLE_VIEW_NEWS", String.valueOf( response.body() ) );

                try {

                    if (response.isSuccessful()) {

                        // The Gson body is turned back into a string and parsed with org.json. An
                        // empty object skips all UI updates.
                        JSONObject jsonObject = new JSONObject( response.body().toString() );
                        if (jsonObject.length() > 0) {
                            String newsID = jsonObject.getString( "id" );
                            authorID = jsonObject.getString( "author" );
                            // Replaces the intent's id with the server's, and the related list
                            // then compares against that.
                            newsId = newsID;
                            JSONObject jsonObjectTitle = jsonObject.getJSONObject( "title" );


                            // Html.fromHtml turns the rendered title's entities and tags into
                            // plain text for the TextView.
                            titlenews = String.valueOf( Html.fromHtml( jsonObjectTitle.getString(  "rendered"))) ;

                             Log.e("TITLE","--------------"+titlenews);
                            mTvTitle.setText( titlenews );


                            JSONObject contentObject = jsonObject.getJSONObject( "content" );

                            String description = contentObject.getString( "rendered" ).replaceAll( "/n", "/n" );

                            // API 24 and later need an explicit mode flag; older versions use the
                            // one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                webViewTv.setText( Html.fromHtml( "<h2>" + "Description" + "</h2>" + "<br>" + "<p>" + description + "</p>", Html.FROM_HTML_MODE_LEGACY ) );
                            } else {
                                webViewTv.setText( Html.fromHtml( "<h2>" + "Description" + "L̥" + "</h2>" + "<br>" + "<p>" + description + "</p>" ) );
                            }

                            String dateTime = jsonObject.getString( "date" );
                            link = jsonObject.getString( "link" );


                            // Parses the post date in the pattern yyyy-MM-dd'T'HH:mm:ss and
                            // formats it as the full month name, a two-digit day and the year. On
                            // ParseException, outputText stays null.
                            SimpleDateFormat ft = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
                            DateFormat outputFormat = new SimpleDateFormat( "MMMM dd yyyy" );
                            Date date = new Date();
                            String outputText = null;
                            try {
                                date = ft.parse(dateTime);
                                System.out.println( dateTime );
                                outputText = outputFormat.format( date );
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Log.e( "date", outputText );
                            mTvPubDate.setText( outputText );



                            commentcount = jsonObject.getString( "comment_count" );
                            mTxtcomment.setText( commentcount );
                            video_url = jsonObject.getString( "video_url" );
                            Log.e("VIDEO_URL","-------#######---------"+video_url);


                            // The same rendered HTML used for the description text is loaded into
                            // the WebView as the full body.
                            newsDescription = jsonObject.getJSONObject( "content" ).getString( "rendered" );

                            setWebiewContent( newsDescription );
                            // Each loop pass overwrites category, so the last entry's name is
                            // shown. An empty array leaves the field's previous value.
                            JSONArray categoryArr = jsonObject.getJSONArray( "category_arr" );
                            for (int i = 0; i < categoryArr.length(); i++) {
                                JSONObject categoryObject = categoryArr.getJSONObject( i );
                                category = categoryObject.getString( "name" );

                                category = String.valueOf( Html.fromHtml( category ) );
                            }
                            mTvCat.setText( category );


                            // The author line uses the passed author name, or otherwise the name
                            // looked up from the cached authors by authorID. A post more than 24
                            // hours old shows its date only. For example, a diff of 30 hours shows
                            // the date, while 5 hours shows the relative time from
                            // getFinalTimeDiff.
                            if (author_name != null) {

                                long diff = MethodFactory.getTimeDiffInHours( MethodFactory.getFormattedDate( jsonObject.getString( "date" ) ) );
                                if (diff > 24) {

                                    authorTv.setText( author_name + " | " + MethodFactory.getDateOnly( jsonObject.getString( "date" ) ) );
                                } else {
                                    String finalTimeDiff = MethodFactory.getFinalTimeDiff( MethodFactory.getFormattedDate( jsonObject.getString( "date" ) ) );
                                    authorTv.setText( author_name + " | " + finalTimeDiff );
                                }

                            } else {

                                author_name = MethodFactory.getAuthorName( authorID );
                                long diff = MethodFactory.getTimeDiffInHours( MethodFactory.getFormattedDate( jsonObject.getString( "date" ) ) );
                                if (diff > 24) {

                                    authorTv.setText( author_name + " | " + MethodFactory.getDateOnly( jsonObject.getString( "date" ) ) );
                                } else {
                                    String finalTimeDiff = MethodFactory.getFinalTimeDiff( MethodFactory.getFormattedDate( jsonObject.getString( "date" ) ) );
                                    authorTv.setText( author_name + " | " + finalTimeDiff );
                                }

                            }
                            // These are set last, so a missing key earlier in the object throws
                            // into the catch and leaves them at their old values.
                            news_link = jsonObject.getString( "link" );
                            featured_image_link = jsonObject.getString( "featured_image_link" );

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Restores the standard loading layout, so the notification splash is used only
                // for the first load.
                mStateview.setLoadingResource( R.layout.loading );
            }


            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                mStateview.setLoadingResource( R.layout.loading );
                progressDialog.dismiss();
                mStateview.showContent();

                Toast.makeText( VideoDetailsActivity.this, getString( R.string.something_went_wrong ), Toast.LENGTH_SHORT ).show();

            }
        } );
    }


    /**
     * Loading about:blank first replaces the previous page. The HTML is then loaded with no base
     * URL. The client opens clicked links in an outside app instead of the WebView. When a page
     * finishes, it rewrites the first viewport meta tag to allow zoom up to 10x. Any exception
     * switches the state view to retry.
     */
    private void setWebiewContent(String webContent) {

        try {
            mWebView.clearCache( true );
            mWebView.clearHistory();

            mWebView.loadUrl( "about:blank" );
            mWebView.loadDataWithBaseURL( null, webContent, "text/html", "utf-8", null );

            mWebView.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
            mWebView.getSettings().setJavaScriptEnabled( true );
            // With initial scale 1, a wide viewport and overview mode, the page is first fitted to
            // the screen width.
            mWebView.setInitialScale( 1 );

            mWebView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );

            mWebView.getSettings().setRenderPriority( WebSettings.RenderPriority.HIGH );
            mWebView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
            mWebView.getSettings().setAppCacheEnabled( false );
            mWebView.getSettings().setBlockNetworkImage( false );
            mWebView.getSettings().setLoadsImagesAutomatically( true );
            mWebView.getSettings().setGeolocationEnabled( false );
            mWebView.getSettings().setNeedInitialFocus( false );
            mWebView.getSettings().setSaveFormData( false );


            mWebView.getSettings().setBuiltInZoomControls( false );
            mWebView.getSettings().setDisplayZoomControls( false );
            mWebView.getSettings().setSupportZoom( false );

            mWebView.getSettings().setLoadWithOverviewMode( true );
            mWebView.getSettings().setUseWideViewPort( true );

            mWebView.setWebViewClient( new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Open clicked links in an external app
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
                    view.getContext().startActivity( intent );
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Assumes the loaded HTML has a viewport meta tag. Without one, the script
                    // fails inside the page and nothing else changes.
                    view.loadUrl( "javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');" );
                }


            } );
            // Text is drawn at 250% of its normal size.
            mWebView.getSettings().setTextZoom( 250 );
        } catch (Exception e) {
            e.printStackTrace();
            mStateview.showRetry();
        }
    }

    /**
     * onResume and onPause work as a pair: they resume and pause the WebView and its JavaScript
     * timers with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

    }

    /**
     * Does anything only after InterstitialAd() has created the handler and runnable. It then
     * shows the ad ADD_TIMING (300 ms) later if the ad has loaded by then.
     */
    public void startShowingAd() {
        if (handler != null && runnable != null) {
            handler.postDelayed( runnable, ADD_TIMING );
        }
    }



    /**
     * Requests page pageNumber of posts in the parentId categories. loadAgain shows the footer
     * progress for scroll-triggered loads. The response leaves out the current post and maps each
     * other post to a NewsModel. Rows are appended directly when authors are cached, or after the
     * authors have been fetched otherwise. Errors clear the loading flag and hide the footer
     * without changing pageNumber.
     */
    private void callFetchAllNewsByCategory(boolean loadAgain) {
        if (loadAgain)
            bottomLayout.setVisibility(View.VISIBLE);
        isLoading = true;
        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/posts?categories=" + parentId + "&page=" + pageNumber)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e( "RELATED_NEWS_LIST", "------------" + response );
                        isLoading = false;
                        bottomLayout.setVisibility( View.GONE );
                        ArrayList<NewsModel> dataList = new ArrayList<>();
                        try {
                            if (response.length() > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) response.get( i );
                                    // Depends on newsId being set, either from the intent or from
                                    // the loaded post.
                                    if (!newsId.equalsIgnoreCase( jsonObject.getString( "id" ) )) {
                                        NewsModel newsModel = new NewsModel();
                                        newsModel.setNewsID( jsonObject.getString( "id" ) );
                                        newsModel.setNewsDate( jsonObject.getString( "date" ) );
                                        newsModel.setNewsTitle( jsonObject.getJSONObject( "title" ).getString( "rendered" ) );
                                         newsModel.setNewsImg( jsonObject.getString( "featured_image_link" ) );
                                        JSONArray jsonArray = jsonObject.getJSONArray( "category_arr" );
                                        newsModel.setNewsLink( jsonObject.getString( "link" ) );
                                        // Category id and slug come from the first category_arr
                                        // entry. A JSONException on any post ends the loop, but
                                        // posts already parsed are still appended below.
                                        newsModel.setCategoryID( ((JSONObject) jsonArray.get( 0 )).getString( "id" ) );
                                        newsModel.setCategoryName( ((JSONObject) jsonArray.get( 0 )).getString( "slug" ) );
                                        newsModel.setAuthorID( jsonObject.getString( "author" ) );
                                        dataList.add( newsModel );
                                    }
                                }
                            }else{

                                // An empty page shows the blank empty view. Execution still falls
                                // through to the append step, which adds nothing but increments
                                // pageNumber.
                                mStateview.setEmptyResource( R.layout.view_empty_blank );
                                mStateview.showEmpty();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppData.getSingletonObject().getAuthors() == null) {
                            callFetchAllAuthorsAPI( dataList );
                        } else {

                            // This showContent is also what moves the screen out of the loading
                            // state that getNewsById started.
                            mStateview.showContent();
                            allNewsData.addAll( dataList );

                            relatedNewsAdapter.notifyDataSetChanged();

                            pageNumber++;
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading = false;
                        mStateview.showContent();
                             //Hide footer progress
                        bottomLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Schedules the interstitial first, then finishes. A notification launch opens Dashboard
     * before finishing; every other case just finishes.
     */
    @Override
    public void onBackPressed() {
        startShowingAd();
        isOnBackPressed = true;
        if (from != null) {
            if (from.equalsIgnoreCase( "notification" )) {

                Intent intent = new Intent( mActivity, Dashboard.class );
                startActivity( intent );
                finish();
            } else
                finish();
        } else
            finish();
    }

    /**
     * Repeats the cached-authors branch of onCreate; the author list is not fetched again here.
     */
    @Override
    public void onRetryClick() {
        getNewsById( parentId, newsId );
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Variant used by the related-list path. It caches the authors and then appends the page of
     * posts it was given. Entries that fail to parse are skipped. On error it shows retry and that
     * page is not appended.
     */
    private void  callFetchAllAuthorsAPI(ArrayList<NewsModel>dataList) {

        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response != null) {
                            ArrayList<Author> authorList = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    Author author = new Author();
                                    JSONObject object = (JSONObject) response.get(i);
                                    author.setID(object.getString("id"));
                                    author.setSlug(object.getString("slug"));
                                    author.setName(object.getString("name"));
                                    author.setLink(object.getString("link"));
                                    authorList.add(author);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Stores the authors in the AppData singleton so that later loads skip
                            // this request.
                            AppData.getSingletonObject().setAuthorsList(authorList);
                            mStateview.showContent();
                            mActivity.allNewsData.addAll(dataList);

                            relatedNewsAdapter.notifyDataSetChanged();

                            pageNumber++;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mStateview.showRetry();

                    }
                });

    }



    /**
     * Sets US English. On success it enables ibVoice and clicks it, which starts speakOut with
     * whatever webViewTv holds at that moment, possibly nothing if the post is not loaded yet. A
     * missing or unsupported language is only logged.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
     * Variant used at start. It shows loading, caches the authors and then loads the post. A null
     * response does nothing. An error shows retry and restores the standard loading layout.
     */
    private void  callFetchAllAuthorsAPI() {
        Log.e("FETCH_ALL_AUTHORS_URL","-----#########---------"+"https://newsportal.example/wp-json/wp/v2/users");
          mStateview.showLoading();
        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e("AUTHORS","-----#########---------"+response);
                        if (response != null) {
                            ArrayList<Author> authorList = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    Author author = new Author();
                                    JSONObject object = (JSONObject) response.get(i);
                                    author.setID(object.getString("id"));
                                    author.setSlug(object.getString("slug"));
                                    author.setName(object.getString("name"));
                                    author.setLink(object.getString("link"));
                                    authorList.add(author);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            AppData.getSingletonObject().setAuthorsList(authorList);
                            getNewsById( parentId, newsId );
                            if (mWebView != null) {
                                mWebView.onResume();
                                mWebView.resumeTimers();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mStateview.showRetry();
                         mStateview.setLoadingResource( R.layout.loading );

                    }
                });

    }

    private void bindRelatedCategoryAdapternews() {
    }


    /**
     * WebViewClient whose onPageFinished switches to content, clears the cache and requests a new
     * layout. Both shouldOverrideUrlLoading overloads return false, so the WebView loads links
     * itself.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.proceed("", "");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted( view, url, favicon );
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            mStateview.showContent();
            view.clearCache( true );
            mWebView.requestLayout();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


        }



        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

        @Override
        @TargetApi( Build.VERSION_CODES.N )
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false; // to load the custom url
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The string-URL overload is the one used before API 24, and it also lets the WebView
            // load the URL.
            return false;
        }

    }


}
