/*
 * Subclass of DeviceStatusFragment that fills the parent's fields before the parent code uses
 * them. onCreate injects the request manager, the time formatter and the device session.
 * onCreateView inflates the layout only when the parent supplies no view. onViewCreated triggers
 * the lookup of every view and wires the location click. The notifier swap in onCreate registers
 * this fragment as the listener for the view change it fires later, then puts back the previous
 * notifier so other components keep theirs.
 */
package app.albums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

/**
 * View-binding subclass of {@link DeviceStatusFragment}: injects the request manager, the date
 * formatter and the session before super.onCreate, inflates the tablet layout, binds its views and
 * then runs setupTabs, which sends the device check request.
 */
public final class DeviceStatusFragment_ extends DeviceStatusFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root, before onCreateView or after onDestroyView, every lookup returns null
        // instead of throwing.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be restored after super.onCreate; registering
        // while ours is current ties onViewChanged to onViewChangedNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the parent's onCreate can already use these fields.
        requestManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        formatter = TimeUtils.getInstance(getActivity());
        deviceSession = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tablet_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so the parent has finished with the view; this calls onViewChanged,
        // which binds the fields from rootView.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root stops lookups against a destroyed view and lets it be collected while
        // the fragment instance lives on.
        rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabHost = hasViews.internalFindViewById(android.R.id.tabhost);
        timeView = hasViews.internalFindViewById(R.id.tabletTime);
        locationView = hasViews.internalFindViewById(R.id.tabletLocation);
        batteryView = hasViews.internalFindViewById(R.id.tabletBattery);
        storageView = hasViews.internalFindViewById(R.id.tabletStorage);
        historyList = (ListView) hasViews.internalFindViewById(R.id.tabletHistoryList);
        emptyView = hasViews.internalFindViewById(android.R.id.empty);
        contentScroll = (ScrollView) hasViews.internalFindViewById(R.id.tabletContent);
        trafficReceivedView = hasViews.internalFindViewById(R.id.tabletTrafficReceived);
        trafficSentView = hasViews.internalFindViewById(R.id.tabletTrafficSent);
        wifiSpeedView = hasViews.internalFindViewById(R.id.tabletWifiSpeed);
        wifiLevelView = hasViews.internalFindViewById(R.id.tabletWifiLevel);
        // The location view may be absent from the layout, so the click listener is set only when
        // it was found.
        if (locationView != null) {
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceStatusFragment_.this.openMaps();
                }
            });
        }
        // Runs last, once every field above is bound, because it uses these views.
        setupTabs();
    }
}
