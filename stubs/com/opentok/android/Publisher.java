/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): no video service is reachable here. */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    public Publisher(Context context, String name) {
        super(context, name);
    }
}
