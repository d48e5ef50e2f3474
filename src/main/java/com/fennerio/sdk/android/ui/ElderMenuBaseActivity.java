package com.fennerio.sdk.android.ui;

/**
 * Base of the full-screen menu activities (ElderMenuActivity).
 */
public abstract class ElderMenuBaseActivity extends ElderNoSystemUiActivity {
}
