/*
 * Shows an HTML fragment handed in at construction inside a WebView. The text travels through the
 * arguments Bundle, is reread in onCreateView and is wrapped in a justified body on every
 * onResume. loadWebView is a separate path: it configures the WebView, loads the fixed policy page
 * and attaches myWebClient. That client flips myStateview between loading and content and, once a
 * page finishes, injects scripts that hide parts of the site.
 */
package com.galleren.jknni.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galleren.jknni.R;
import com.galleren.jknni.utils.MyStateview;
import com.galleren.jknni.utils.ProgressClickListener;

/**
 * staticContent arrives through the constructor, which also puts it in the arguments Bundle for a
 * recreated fragment, so the lint check on fragment constructors with arguments is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragmentTermsAndConditions extends Fragment implements ProgressClickListener {
    /**
     * State view that myWebClient and onRetryClick switch between loading and content.
     */
    MyStateview myStateview;
    private View mView;
    private RelativeLayout rootLayout;
    private Context context;
    private WebView mWebview;
    private WebSettings mWebSettings;
    private String staticContent;
    private FragmentActivity mActivity;
    /**
     * Page that loadWebView opens.
     */
    private static final String URL = "https://policyhost.example/Privacy%20Policy";

    /**
     * The framework uses this empty constructor when it recreates the fragment, so staticContent
     * then comes only from the arguments Bundle.
     */
    public FragmentTermsAndConditions() {
    }

    /**
     * Keeps the content both in the field and under the "staticContent" key, which is the key
     * onCreateView reads back.
     */
    public FragmentTermsAndConditions(String staticContent) {
        this.staticContent = staticContent;
        Bundle arguments = new Bundle();
        arguments.putString("staticContent", staticContent);
        setArguments(arguments);
    }

    public static FragmentTermsAndConditions newInstance(String content) {
        return new FragmentTermsAndConditions(content);
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Holds the attach-time context and the hosting activity for later use.
        this.context = mContext;
        this.mActivity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.privacy_policy, container, false);
        // Reads the text from the arguments rather than the field, so a fragment rebuilt through
        // the empty constructor still gets the content the framework restored.
        staticContent = getArguments().getString("staticContent");
        mWebview = mView.findViewById(R.id.mWebview);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the text is loaded again on every return. For example,
        // "<p>Hi</p>" becomes "<html><body style=\"text-align:justify\"> <p>Hi</p>
        // </body></Html>", with a null base URL and no history URL.
        mWebview.loadDataWithBaseURL(null, String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", staticContent), "text/html", "utf-8", null);
    }

    @Override
    public void onRetryClick() {
        // Retry only shows the content view again; nothing is reloaded.
        myStateview.showContent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        // JavaScript must be on for the scripts injected in onPageFinished. Wide viewport plus
        // overview mode fits the page to the screen width, and zoom gestures work with the
        // on-screen buttons hidden.
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setScrollbarFadingEnabled(false);

        // Downloads are handed to an external app
        mWebview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // A download opens the URL through ACTION_VIEW in another app; startActivity
                // throws ActivityNotFoundException when no app accepts it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        mWebview.loadUrl(URL);
        mWebview.setWebViewClient(new myWebClient());
    }

    /**
     * Shows loading when a page starts, hides site sections and shows content when it finishes,
     * and keeps followed links inside this WebView.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.proceed("", "");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start, including a followed link, switches the state view to loading.
            myStateview.showLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load the link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hide site navigation, footer and sidebar elements
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementById('header')[0].style.display='none'; })()");
            // Each snippet is its own javascript: load, so a lookup that fails in one stops only
            // that snippet and the others still run.
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('nav-mobile')[0].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('contact-social')[0].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('footer-widgets')[0].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementById('footer')[0].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('full-with-map')[0].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('footer-bottom')[0].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('sidebar-widget')[0].style.display='none'; })()");
            // Indexes 0 through 4 hide the first five elements of the sidebar-widget class, one
            // per snippet.
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('sidebar-widget')[1].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('sidebar-widget')[2].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('sidebar-widget')[3].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsByClassName('sidebar-widget')[4].style.display='none'; })()");
            mWebview.loadUrl("javascript:(function() { " +
                    "var head = document.getElementsById('#sidebar')[0].style.display='none'; })()");

            // Passing true also drops cached files on disk, so the next load fetches the page
            // again.
            mWebview.clearCache(true);
            mWebview.requestLayout();
            // Content is shown right after the scripts are queued, not after they have run.
            myStateview.showContent();
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same choice as the string variant, for the request-based callback on API 24 and
            // above.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
