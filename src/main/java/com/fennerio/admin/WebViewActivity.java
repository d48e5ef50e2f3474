/*
 * Activity that shows one URL, taken from the "webViewURL" intent extra, in a WebView.
 * setupWebView needs the webView field bound first; it sets zoom and viewport options, then loads
 * the URL or finishes the activity if none was given.
 */
package com.fennerio.admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    WebView webView;
     private String url = "";

    void setupWebView() {

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.setWebViewClient(new ErrorLoggingWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true); // show zoom buttons
        webView.getSettings().setLoadWithOverviewMode(true); // fit to screen
        webView.getSettings().setUseWideViewPort(true); //  wide viewport

        // A missing extras bundle or an empty webViewURL leaves url empty, and the activity then
        // closes without loading anything.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!TextUtils.isEmpty(extras.getString("webViewURL"))) {
                url = extras.getString("webViewURL");
            }

        }

        if (TextUtils.isEmpty(url)) {
            this.finish();
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the activity; the event still goes on to the superclass.
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private class ErrorLoggingWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.d("Webview", "ERROR: "+description);
        }

        /**
         * Every link is loaded in this same WebView, and returning true tells the WebView the
         * client handled it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
