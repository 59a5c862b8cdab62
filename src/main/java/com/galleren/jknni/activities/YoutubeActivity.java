/*
 * Plays a video by loading the video_url extra, unchanged, into a WebView with JavaScript switched
 * on.
 */
package com.galleren.jknni.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galleren.jknni.R;

/**
 * Plays an article's video by showing the video_url extra in a WebView.
 */
public class YoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        WebView webView = findViewById(R.id.youtubeWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("video_url"));
    }
}
