package com.fennerio.admin.calls.opentok;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import builders.FragmentBuilder;
import views.InjectionHelper;
import views.ViewFinder;

/**
 * Generated subclass; with no view, internalFindViewById always returns null.
 */
public final class VideoCallFragment extends com.fennerio.admin.calls.opentok.HeadlessCallFragment implements ViewFinder {

    public static final int DEFAULT_FLAGS = 0;

    private final InjectionHelper injector = new InjectionHelper();
    private HashMap _onActivityResults = new HashMap();

    public VideoCallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InjectionHelper previousContext = InjectionHelper.swap(this.injector);
        super.onCreate(savedInstanceState);
        InjectionHelper.swap(previousContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindViews(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public static class VideoCallFragmentBuilder extends FragmentBuilder {

        @Override
        public Object build() {
            Fragment fragment_ = new VideoCallFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Same as build() but typed as HeadlessCallFragment, so callers need no cast.
         */
        public HeadlessCallFragment newFragment() {
            VideoCallFragment fragment_ = new VideoCallFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
