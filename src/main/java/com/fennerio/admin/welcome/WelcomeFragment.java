/*
 * A PersonDetailFragment that gets its inherited position and loginUtils fields before the
 * parent's onCreate runs, and tracks its root view so views can be looked up. An
 * androidannotations view notifier is installed during creation and is told once the views exist.
 * The builder passes an optional position argument to each new instance it makes.
 */
package com.fennerio.admin.welcome;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class WelcomeFragment extends PersonDetailFragment implements org.androidannotations.api.view.HasViews {
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View rootView;

    public static final int DEFAULT_POSITION;

    static {

        DEFAULT_POSITION = 0;

    }

    public WelcomeFragment() {
        // allocated but never used
        new HashMap<>();
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        android.view.View view = rootView;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @java.lang.Override()
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The fragment's own notifier is active while the fields are set and the parent creates,
        // then the previous notifier is put back.
        org.androidannotations.api.view.OnViewChangedNotifier previousContainer = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        android.os.Bundle args = getArguments();
        // position is overwritten only when the argument is present.
        if (((args != null) && args.containsKey("position"))) {
            position = args.getInt("position");
        }
        // Assigned before super.onCreate, so the parent's creation code already sees the shared
        // LoginUtils.
        loginUtils = LoginUtilsSingleton.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousContainer);
    }

    @java.lang.Override()
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View _rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's root view is kept so internalFindViewById can search it. Before this point,
        // and after onDestroyView clears it, lookups return null.
        rootView = _rootView;
        return _rootView;
    }

    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @java.lang.Override()
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the notifier only after the parent has finished setting up the view.
        injectionHelper.notifyViewChanged(this);
    }

    public static class WelcomeFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<WelcomeFragmentBuilder, Object> {

        /**
         * Returns the same kind of instance as build, typed as PersonDetailFragment, with the
         * builder's arguments.
         */
        public PersonDetailFragment create() {
            WelcomeFragment fragment_ = new WelcomeFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WelcomeFragmentBuilder position(int position) {
            args.putInt("position", position);
            return this;
        }

        @java.lang.Override()
        public Object build() {
            Fragment fragment_;
            fragment_ = new WelcomeFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
