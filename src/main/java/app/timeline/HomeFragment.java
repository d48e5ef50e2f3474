/*
 * Shows the home timeline by running a view-lookup notifier around the base fragment's lifecycle.
 * onCreate makes this fragment's own notifier current while the superclass is created, and
 * registers the fragment as its listener. onCreateView keeps the root view so lookups can run.
 * onViewCreated fires the notifier, which calls onViewChanged to find the RecyclerView and fill it
 * through loadItems. onDestroyView drops both view references, and the nested builder creates
 * instances that carry a prepared argument bundle.
 */
package app.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import java.util.HashMap;

import session.SessionManager;

public final class HomeFragment extends TimelineFragment implements HasViews, OnViewChangedListener {

    /**
     * Private notifier for this fragment: onCreate makes it current so the listener registration
     * lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();
    private View rootView;


    public static final int DEFAULT_VALUE = 0;

    public HomeFragment() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // rootView is null before onCreateView has run and after onDestroyView, so a lookup
        // outside that window yields null instead of throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier replaces the current one around super.onCreate, so
        // registrations made during creation attach to delegate. The previous notifier is restored
        // at the end so other views keep theirs. The two getInstance calls discard their results
        // and only hand the activity to those singletons.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(delegate);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        TimeUtils.getInstance(getActivity());
        SessionManager.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        // Uses the superclass's view when it makes one; otherwise it inflates the home layout
        // without attaching it, since the fragment system adds it to container itself.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.kwido_home_fragment, container, false);
        }
        rootView = parentView;
        return parentView;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree be released; lookups return null until a new view
        // is created.
        rootView = null;

        recyclerView = null;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call so rootView is already set; firing the delegate leads to
        // onViewChanged.
        delegate.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // recyclerView must be assigned before loadItems, which uses it directly.
        recyclerView = finder.internalFindViewById(R.id.recyclerView);
        loadItems();
    }

    /**
     * Both factory methods build a HomeFragment with the builder's accumulated args; newInstance
     * differs only in its declared return type.
     */
    public static class HomeFragmentBuilder extends FragmentBuilder {
        public TimelineFragment newInstance() {
            HomeFragment fragment = new HomeFragment();
            fragment.setArguments(args);
            return (TimelineFragment) fragment;
        }

        @Override
        public Object build() {
            Fragment fragment = new HomeFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
