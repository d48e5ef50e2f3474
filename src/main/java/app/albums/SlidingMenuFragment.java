/*
 * Supplies MenuFragment's dependencies and views for the side menu. onCreate fills sessionManager,
 * operationsProvider and requestManager before the parent's onCreate, and onCreateView inflates
 * the menu layout and keeps it as rootView. onViewCreated then notifies viewInjector, which calls
 * back onViewChanged to look up each view by id, attach click handlers and finish with
 * updateQuickActions. onDestroyView clears rootView and every view field so that nothing still
 * points at the destroyed view hierarchy.
 */
package app.albums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennerio.admin.AppConfig;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

import androidx.fragment.app.Fragment;
import session.SessionManager;
import app.source.CachedEndpointSource;

public final class SlidingMenuFragment extends MenuFragment implements HasViews, OnViewChangedListener {

    public static final int DEFAULT_MODE = 0;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private View rootView;

    public SlidingMenuFragment() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored rootView and again after onDestroyView, so a
        // lookup outside the view's lifetime yields null.
        if (rootView == null) {
            return null;
        }

        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewInjector becomes the current notifier just long enough to register this fragment as
        // its listener, and the previous notifier is restored at the end of onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // These dependencies are assigned before super.onCreate, so they exist by the time
        // MenuFragment's onStart calls requestManager.start.
        sessionManager = SessionManager.getInstance(getActivity());
        AppConfig.getInstance(getActivity());
        operationsProvider = CachedEndpointSource.getInstance(getActivity());
        requestManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manager_slidingmenu, container, false);
        rootView = v;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        this.userNameView = null;
        this.quickActionsContainer = null;
        this.healthButton = null;
        this.calendarButton = null;
        this.callButton = null;
        this.callWatchButton = null;
        this.picUploadButton = null;
        this.operationsList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }

    /**
     * A missing view leaves its field null and skips its click handler. The closing
     * updateQuickActions call still reads userNameView, quickActionsContainer and operationsList,
     * so those ids must exist in the layout.
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.userNameView = viewFinder.internalFindViewById(R.id.menu_user_name);
        this.quickActionsContainer = viewFinder.internalFindViewById(R.id.quickActionsContainer);
        LinearLayout container2 = viewFinder.internalFindViewById(R.id.menuContainer);
        this.healthButton = viewFinder.internalFindViewById(R.id.quickActionHealthButton);
        this.calendarButton = viewFinder.internalFindViewById(R.id.quickActionCalendarButton);
        this.callButton = viewFinder.internalFindViewById(R.id.quickActionCallButton);
        this.callWatchButton = viewFinder.internalFindViewById(R.id.quick_action_call_watch);
        this.picUploadButton = viewFinder.internalFindViewById(R.id.quickActionPicUploadButton);
        this.operationsList = viewFinder.internalFindViewById(R.id.operationsList);

        if (healthButton != null) {
            healthButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    // Each button sends a fixed code: 104 from the health button and 112 from the
                    // calendar button. The call button uses onCallAction instead.
                    listener.onActionSelected(104);
                }
            });
        }
        if (calendarButton != null) {
            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    listener.onActionSelected(112);
                }
            });
        }
        if (callButton != null) {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    listener.onCallAction();
                }
            });
        }
        if (picUploadButton != null) {
            picUploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    startPhotoPicker();
                }
            });
        }

        if (callWatchButton != null) {
            callWatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    callWatch();
                }
            });
        }

        // UPDATE DE LA UI
        updateQuickActions();

    }

    /**
     * create and build both return a new SlidingMenuFragment carrying the builder's args; create
     * is typed as MenuFragment and build as Object.
     */
    public static class SlidingMenuFragmentBuilder extends FragmentBuilder {

        /**
         * Creates an instance of {@link SlidingMenuFragment} with specified
         * parameters
         */
        public MenuFragment create() {
            SlidingMenuFragment f = new SlidingMenuFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public Object build() {
            Fragment fragment = new SlidingMenuFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
