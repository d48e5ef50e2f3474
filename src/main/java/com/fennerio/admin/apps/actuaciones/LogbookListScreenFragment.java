/*
 * Supplies the dependencies and views that LogbookListFragment expects, through the
 * androidannotations view-change notifier. onCreate installs this fragment's notifier while it
 * creates the spice manager, user session and settings, then restores the previous notifier.
 * onCreateView inflates the list layout. onViewCreated then fires onViewChanged, which looks up
 * the tabs, list and empty view and calls setupTabs. onDestroyView clears those view references.
 * The nested builder creates instances carrying the builder's arguments.
 */
package com.fennerio.admin.apps.actuaciones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import com.google.android.material.tabs.TabLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import session.SessionManager;
import app.sync.SyncAccountManagerImpl;

import java.util.HashMap;

public final class LogbookListScreenFragment extends LogbookListFragment implements HasViews, OnViewChangedListener {

  public static final int DEFAULT_TAB = 0;

  private View rootView;

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public LogbookListScreenFragment() {
    new HashMap<Class<?>, Object>();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView sets rootView and after onDestroyView clears it.
    return (rootView == null)?null:(T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registrations made during onCreate go to this fragment's own notifier. The previous notifier
    // is restored afterwards so later registrations elsewhere are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
    userSession = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
    TimeUtils.getInstance(getActivity());
    settings = SessionManager.getInstance(getActivity());
    // Dependencies are assigned before super.onCreate, so they exist before any later lifecycle
    // step uses them.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Fragment's default onCreateView returns null, so the layout is inflated here without
    // attaching to the container; the fragment manager attaches it.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.actuaciones_list_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared with the view. A later onCreateView and onViewChanged set them again, and setupTabs
    // runs again on the new TabLayout.
    rootView = null;
    tabs = null;
    listView = null;
    emptyView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies after the view exists, which triggers onViewChanged and so setupTabs.
    onViewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tabs = (TabLayout) hasViews.internalFindViewById(R.id.tabs);
    listView = (ListView) hasViews.internalFindViewById(R.id.actuacionesList);
    emptyView = (TextView) hasViews.internalFindViewById(android.R.id.empty);
    setupTabs();
  }

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  public static class LogbookListFragmentBuilder extends FragmentBuilder {

    // Typed variant of build; both return a LogbookListScreenFragment with the builder's
    // arguments.
    public LogbookListFragment newFragment() {
      LogbookListScreenFragment fragment_ = new LogbookListScreenFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

    @Override
    public Object build() {
      Fragment fragment_ = new LogbookListScreenFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
