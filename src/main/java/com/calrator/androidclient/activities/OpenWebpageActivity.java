package com.calrator.androidclient.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.Ids;
import unnamed.Layouts;

/**
 * Shows the page named by the intent's data Uri. Swipe is off, but onRefresh reloads the page.
 */
public class OpenWebpageActivity extends SwipeRefreshActivity {

    private WebView webView;
    private Uri url;

    /**
     * Keeps navigation inside {@link #webView} and, when loadPage is true, loads the requested page.
     */
    private void setupWebView(boolean loadPage) {
        webView.setWebViewClient(new WebViewClient() {

            // Stops the refresh indicator whenever a page finishes, including after a reload.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopRefreshing();
            }

            // Loading in the same view and returning true keeps followed links inside this WebView
            // rather than passing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }

        });
        if (loadPage) webView.loadUrl(url.toString());
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityOpenWebpage);
        setupToolbar(Ids.webpageToolbar);
        restoreSwipeState(savedInstanceState);
        webView = (WebView) findViewById(Ids.webpageWebView);

        Intent intent = getIntent();
        if (intent != null)
            url = intent.getData();
        // After recreation the saved history is restored, so the page is not loaded again from url;
        // the client is set in both cases.
        setupWebView(savedInstanceState == null);
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Navigates back in the web view history when the back key is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first. Only when no history is left does the default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        webView.saveState(outState);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }
}
