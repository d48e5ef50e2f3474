/*
 * Launches the main screen: IntentBuilder wraps an Intent aimed at this subclass, and the flags
 * and options set on the builder are applied when it starts. PersonWizardActivity uses it to open
 * the screen as a new task with the activities above it cleared.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The main screen as it is started through its intent builder.
 */
public final class ElderAdminActivity_ extends ElderAdminActivity {

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            // The target class is this subclass, not ElderAdminActivity, so the started screen is
            // ElderAdminActivity_.
            super(context, ElderAdminActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can start for a result; any other context just starts it.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
