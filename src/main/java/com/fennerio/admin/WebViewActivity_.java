package com.fennerio.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennerio.manager.R;

import java.util.HashMap;

/**
 * Subclass that binds webView from the layout and then starts loading through setupWebView.
 */
public final class WebViewActivity_
    extends WebViewActivity
    implements s8.a_2, s8.b_2
{
    private final s8.c_2 injectionHelper = new s8.c_2();

    public WebViewActivity_() {
        new HashMap();
    }

    @Override
    public <T extends View> T internalFindViewById(int resid) {
        return (T) getDelegate().findViewById(resid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is swapped in around super.onCreate and restored afterwards; setContentView
        // must run after the restore.
        s8.c_2 injectionHelper = s8.c_2.c(this.injectionHelper);
        s8.c_2.b(this);
        super.onCreate(savedInstanceState);
        s8.c_2.c(injectionHelper);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void setContentView(int resId) {
        // Goes through the AppCompat delegate instead of the framework method, then notifies the
        // helper so q binds the views.
        getDelegate().w(resId);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().y(view, params);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a(this);
    }

    @Override
    public void q(s8.a_2 finder) {
        // webView must be set before setupWebView, which dereferences it at once.
        webView = ((WebView) finder.internalFindViewById(R.id.webView1));
        setupWebView();
    }

    public static class IntentBuilder
        extends q8.a_2<IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, WebViewActivity_.class);
        }

        @Override
        public q8.d_2 h(int requestCode) {
            // Only an Activity context can start for a result; any other context falls back to a
            // plain start and the request code is ignored.
            if (a instanceof Activity) {
                Activity activity = ((Activity) a);
                activity.startActivityForResult(b, requestCode, null);
            } else {
                a.startActivity(b);
            }
            return new q8.d_2(a);
        }
    }
}
