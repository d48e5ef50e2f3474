/*
 * Subclass of HeadlessCallFragment hooked into the annotation framework's view notifier, with a
 * builder that creates it with an argument bundle. Like its parent it has no view, because
 * onCreateView and internalFindViewById both return null, so view lookups find nothing. The
 * notifier is current only while the parent's onCreate runs.
 */
package com.fennerio.admin.calls.opentok;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class VideoCallFragment extends com.fennerio.admin.calls.opentok.HeadlessCallFragment implements HasViews {

    public static final int DEFAULT_FLAGS = 0;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private HashMap _onActivityResults = new HashMap();

    public VideoCallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies listeners once the view step is done, but lookups through internalFindViewById
        // still return null.
        injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public static class VideoCallFragmentBuilder extends FragmentBuilder<VideoCallFragmentBuilder, HeadlessCallFragment> {

        @Override
        public HeadlessCallFragment build() {
            // build and newFragment do the same thing: each returns a new VideoCallFragment
            // carrying the builder's argument bundle, typed as the parent class.
            VideoCallFragment fragment_ = new VideoCallFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public HeadlessCallFragment newFragment() {
            VideoCallFragment fragment_ = new VideoCallFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
