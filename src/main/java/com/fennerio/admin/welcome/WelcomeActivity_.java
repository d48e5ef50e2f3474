/*
 * Subclass of the welcome activity that provides an intent builder targeting it. startForResult
 * asks for a result only when the builder's context is an Activity; from any other context it
 * starts the screen plainly and the request code goes unused.
 */
package com.fennerio.admin.welcome;

import android.app.Activity;
import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The welcome screen as it is started through its intent builder.
 */
public final class WelcomeActivity_ extends WelcomeActivity {

    public static class WelcomeIntentBuilder extends ActivityIntentBuilder<WelcomeIntentBuilder> {

        public WelcomeIntentBuilder(Context context) {
            super(context, WelcomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned in both cases, so callers can chain post-start steps on the same context.
            return new PostActivityStarter(context);
        }
    }
}
