package com.fennerio.admin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.fennerio.sdk.android.spice.ElderSpiceService_;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric (which picks a class of this name): Robolectric starts no
 * service for bindService, so the spice service that the manifest declares is created here and
 * bound for every screen's spice manager.
 */
public class TestElderAdminApplication extends ElderAdminApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
    }
}
