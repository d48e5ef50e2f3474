/*
 * Binds the call screen's hang-up, speaker, microphone and camera buttons to OpentokCallActivity's
 * methods once a layout is set, and supplies a builder that starts this screen. During onCreate a
 * private notifier is made current and this activity is registered on it. Any setContentView
 * inside the parent's onCreate therefore reaches onViewChanged. The previous notifier is put back
 * afterwards, and the contacts API field is filled before the parent's onCreate runs.
 */
package com.fennerio.admin.calls.opentok;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import app.sync.SyncAccountManagerImpl;
import com.fennerio.manager.R;

import java.util.HashMap;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class OpentokCallActivity_ extends com.fennerio.admin.calls.opentok.OpentokCallActivity implements HasViews, OnViewChangedListener {

    public static final int DEFAULT_REQUEST_CODE = 0;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private HashMap _onActivityResults = new HashMap();

    public OpentokCallActivity_() {
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate so that the parent's onCreate can already use it.
        contactsApi = SyncAccountManagerImpl.createWithExtra(this, null);
        super.onCreate(savedInstanceState);
        // Putting the saved notifier back keeps later registrations from landing on this
        // activity's injector.
        OnViewChangedNotifier.replaceNotifier(previousContext);
    }

    @Override
    public void onViewChanged(HasViews viewFinder_) {
        // A lookup returns null when the current layout lacks that id, and such a button is left
        // without a click listener.
        View view_3 = viewFinder_.internalFindViewById(R.id.buttonHangUp);
        View view_1 = viewFinder_.internalFindViewById(R.id.videocall_mute_sub);
        View view_4 = viewFinder_.internalFindViewById(R.id.microphoneIcon);
        View view_2 = viewFinder_.internalFindViewById(R.id.buttonSwitchCamera);
        if (view_3 != null) {
            view_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view_) {
                    OpentokCallActivity_.this.closeCall();
                }
            });
        }
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view_) {
                    OpentokCallActivity_.this.toggleSpeaker();
                }
            });
        }
        if (view_4 != null) {
            view_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view_) {
                    OpentokCallActivity_.this.toggleMicrophone();
                }
            });
        }
        if (view_2 != null) {
            view_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view_) {
                    OpentokCallActivity_ .this.cycleCamera2();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the injector once the layout is in place, which
        // runs onViewChanged. Setting a new layout therefore wires the listeners onto the new
        // views.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    /**
     * Builds an Intent aimed at OpentokCallActivity_; callers add extras to it and read it with
     * get().
     */
    public static class CallActivityBuilder extends ActivityIntentBuilder<CallActivityBuilder> {

        public CallActivityBuilder(Context context) {
            super(context, OpentokCallActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can get a result back; any other context starts the screen
            // plainly and the request code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
