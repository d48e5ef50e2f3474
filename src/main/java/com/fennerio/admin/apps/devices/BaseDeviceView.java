/*
 * A plain LinearLayout with no behaviour of its own, which the device cards extend.
 */
package com.fennerio.admin.apps.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the device cards on the devices screen; each card inflates its own layout into it.
 */
public class BaseDeviceView extends LinearLayout {

    public BaseDeviceView(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one the layout inflater calls when the view is declared in
     * XML.
     */
    public BaseDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
