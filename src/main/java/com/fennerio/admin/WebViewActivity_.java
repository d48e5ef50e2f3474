/*
 * Subclass of WebViewActivity that binds its WebView and then runs setupWebView. onCreate
 * registers this class with a view-change notifier; setting the activity_webview layout fires it,
 * and onViewChanged looks up the WebView and configures it. IntentBuilder starts this activity
 * from any Context.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennerio.manager.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public WebViewActivity_() {
        new HashMap();
    }

    @Override
    public <T extends View> T internalFindViewById(int resid) {
        // Views are looked up through the AppCompat delegate, which holds the content set by
        // setContentView.
        return (T) getDelegate().findViewById(resid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is made current while registering so the registration goes to
        // it; the earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectionHelper);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void setContentView(int resId) {
        // Goes through the AppCompat delegate instead of the framework method, then notifies the
        // helper so onViewChanged binds the views.
        getDelegate().setContentView(resId);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Like the int overload, this goes through the delegate before notifying.
        getDelegate().setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The WebView must be bound before setupWebView, which dereferences it.
        webView = ((WebView) finder.internalFindViewById(R.id.webView1));
        setupWebView();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, WebViewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so a plain Context starts the activity
            // normally and the request code is not used.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                activity.startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
