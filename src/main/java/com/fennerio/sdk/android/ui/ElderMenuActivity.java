/*
 * Abstract base for menu activities; its creation goes through ElderMenuBaseActivity via the super
 * call.
 */
package com.fennerio.sdk.android.ui;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class ElderMenuActivity extends ElderMenuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ArrayList<>();
    }

}
