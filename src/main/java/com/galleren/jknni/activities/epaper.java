/*
 * Shows a web page in a WebView, taking its address from the launching Intent's AppConstants.URL
 * extra, and mirrors the loading state in a MyStateview over rootView. The myWebClient callbacks
 * drive that state: a page start shows loading, an error shows retry, and a finish shows content
 * unless an error came first. The retry action from MyStateview reaches onRetryClick, which
 * reloads the current page.
 */
package com.galleren.jknni.activities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galleren.jknni.R;
import com.galleren.jknni.utils.AppConstants;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;

public class epaper extends AppCompatActivity implements ProgressClickListener {

    private WebView simpleWebView;
    private String URL;
    private String homePageUrl;
    private LinearLayout rootView;
    private MyStateview mStateview;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so it reflects only the most recent
     * load.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper);
        rootView = findViewById(R.id.rootView);
        mStateview = new MyStateview(this, rootView);
        if (getIntent() != null) {
            homePageUrl = getIntent().getStringExtra(AppConstants.URL);
        }
        simpleWebView = findViewById(R.id.epapernews);
        simpleWebView.loadUrl(homePageUrl);

        simpleWebView.getSettings().setJavaScriptEnabled(true);
        simpleWebView.setBackgroundColor(Color.TRANSPARENT);
        simpleWebView.getSettings().setDefaultFontSize(16);
        // Pages are never served from the cache, and onPageFinished also clears the cache, so each
        // load goes to the network.
        simpleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        simpleWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // fully zoomed out
        simpleWebView.setInitialScale(1);
        simpleWebView.getSettings().setJavaScriptEnabled(true);
        simpleWebView.setWebViewClient(new myWebClient());
    }

    @Override
    public void onRetryClick() {
        // reload repeats the last load, which fires onPageStarted and so resets loadFailed and
        // shows loading again.
        simpleWebView.reload();
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.proceed("","");
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets the WebView follow the link itself, so navigation stays inside
            // this screen.
            return false;
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // onPageFinished still follows, and leaves the retry layout up.
            loadFailed = true;
            mStateview.showRetry();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
            mStateview.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!loadFailed) {
                mStateview.showContent();
            }
            // The cache is cleared after every finished page, including failed ones.
            view.clearCache(true);
            simpleWebView.requestLayout();
        }
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            view.loadUrl(request.getUrl().toString());
            // Already loaded above, so the WebView must not load it a second time.
            return true;
        }
    }
}
