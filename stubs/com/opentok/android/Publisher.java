/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    public Publisher(Context context, String name) {
        super(context, name);
    }
}
