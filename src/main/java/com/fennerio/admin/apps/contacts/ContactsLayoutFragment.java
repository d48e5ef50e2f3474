/*
 * Concrete contacts fragment that supplies the dependencies and views the base class expects.
 * onCreate builds the spice manager and session store and calls initServices before the base
 * onCreate runs, with its own view-change notifier swapped in for that span. onCreateView inflates
 * the contact list layout, onViewCreated fires the notifier, and onViewChanged finds the list and
 * empty views and calls initViews. showList and showEmptyState are posted to the UI thread, and
 * the nested builder creates instances with arguments attached.
 */
package com.fennerio.admin.apps.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.HashMap;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

public final class ContactsLayoutFragment extends ContactsFragment implements HasViews, OnViewChangedListener {
  public static final int FLAGS_NONE2 = 0;
  private View rootView;
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  public ContactsLayoutFragment() {
    new HashMap<>();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when rootView is unset.
    return rootView==null?null:(T)rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier hands back the previous notifier, which is restored at the end so that only
    // this fragment's registration lands in helper.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
    sessionStore = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
    initServices();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The contact list layout is inflated only when the base class returns no view of its own.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.manager_contact_list_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views are dropped once the view is destroyed, so they stay null until the next onViewChanged
    // binds them again.
    rootView = null;
    listView = null;
    emptyView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    helper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    listView = finder.internalFindViewById(R.id.contactsListView);
    emptyView = finder.internalFindViewById(R.id.noContactsText);
    initViews();
  }

  @Override
  void showList() {
    // Posted with no delay so the visibility changes and the spinner update happen on the UI
    // thread even when called from another thread.
    UiThreadExecutor.runTask("", new  Runnable() {
      @Override
      public void run() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        getActivity().setProgressBarIndeterminateVisibility(false);
      }
    }, 0L);
  }

  @Override
  void showEmptyState() {
    UiThreadExecutor.runTask("", new  Runnable() {
      @Override
      public void run() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        getActivity().setProgressBarIndeterminateVisibility(false);
      }
    }, 0L);
  }

  public static class ContactsFragmentBuilder extends FragmentBuilder {

    /**
     * createFragment and build both return a fresh ContactsLayoutFragment carrying the builder's
     * arguments.
     */
    public ContactsFragment createFragment() {
      ContactsLayoutFragment fragment = new ContactsLayoutFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public Object build() {
      ContactsLayoutFragment fragment = new ContactsLayoutFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
