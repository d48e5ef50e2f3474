/*
 * Shows a device's latest status check on one tab and its check history on a second tab, and can
 * open the last reported position in a maps app. setupTabs builds both tabs and sends a
 * TabletInfoRequest through requestManager. DeviceCheckCallback receives the DeviceCheckList and
 * either shows the empty view or passes the list to showDeviceCheck, which fills the status views
 * from the first entry and the history list from every entry. The view fields, requestManager,
 * formatter and deviceSession are never assigned in this class, so they must be set before
 * setupTabs runs.
 */
package app.albums;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiDeviceCheck;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import java.util.ArrayList;
import java.util.List;

import app.listener.BaseRequestListener;
import app.request.TabletInfoRequest;
import app.sync.SyncAccountManager;
import app.util3.AndroidUtils;
import normebex.DeviceCheckList;

/**
 * This class provides UI to display the last tablet status and its history.
 * <p/>
 * Also this class provides button to navigate tablet status on map
 */
public class DeviceStatusFragment extends Fragment {
    TabHost tabHost;
    TextView timeView;
    TextView locationView;
    TextView batteryView;
    TextView storageView;
    ListView historyList;
    TextView emptyView;
    ScrollView contentScroll;
    TextView trafficReceivedView;
    TextView trafficSentView;
    TextView wifiSpeedView;
    TextView wifiLevelView;

    ElderSpiceManager requestManager;

    private ArrayList<String> historyEntries;

    /**
     * Both coordinates stay null until showDeviceCheck stores them as strings, and openMaps reads
     * them from here.
     */
    private String latitude;
    private String longitude;
    private Context context;
    private ActivityHost activity;
    TimeUtils formatter;


    SyncAccountManager deviceSession;

    /**
     * The tab indicator is inflated with the tab widget as parent but not attached, so its layout
     * params suit the widget. content is the id of a view already inside the TabHost, which is
     * shown when this tab is selected.
     */
    private View addTab(String title, String tag, int content) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_layout, tabHost.getTabWidget(), false);

        TextView tv = (TextView) tabView.findViewById(R.id.tab_title);
        tv.setText(title);

        // Create a new TabSpec using tab host
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setContent(content);
        tabSpec.setIndicator(tabView);

        tabHost.addTab(tabSpec);

        return tabView;
    }

    /**
     * context and activity are stored here, so onStart's requestManager.start(context) and the
     * callback's host both come from this call. For a TabHost found in a layout, tabHost.setup()
     * has to run before any addTab.
     */
    void setupTabs() {
        context = getActivity();
        activity = (ActivityHost) getActivity();

        //init tab
        tabHost.setup();
        // Add the tabs to the TabHost to display.
        addTab(getString(R.string.actual), "mitab1", R.id.tab1);
        addTab(getString(R.string.historial), "mitab2", R.id.tab2);
        // Obtenemos la tab
        tabHost.setCurrentTab(0);

        getActivity().setProgressBarIndeterminateVisibility(true);
        TabletInfoRequest request = new TabletInfoRequest(String.valueOf(this.deviceSession.getToken()));

        BaseRequestListener requestListener = new DeviceCheckCallback(activity);
        // A cached result under the request's cache key is reused if it is younger than 60000 ms
        // (one minute); otherwise the request is sent. DeviceCheckCallback gets the outcome either
        // way.
        requestManager.execute(request, request.getCacheKey(), 60000L, requestListener);
    }

    /**
     * Open Google Maps with given point
     */
    void openMaps() {
        try {
            String point = latitude + "," + longitude;
            // Builds a geo URI such as geo:40.4,-3.7?q=40.4,-3.7(label), with
            // deviceSession.getSecret() as the marker label. If no app can handle the URI, the
            // failure is only logged.
            String uri = "geo:" + point + "?q=" + point + "(" + deviceSession.getSecret() + ")";
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException ex) {
            Log.e("TabletFragment", "googlemaps no está instalado");
        }
    }

    /**
     * requestManager is started with the context that setupTabs stored, and each start is paired
     * with shouldStop in onStop.
     */
    @Override
    public void onStart() {
        requestManager.start(context);
        super.onStart();
    }

    @Override
    public void onStop() {
        requestManager.shouldStop();
        super.onStop();
    }

    /**
     * Expects a non-empty list whose element 0 is the check shown as current. DeviceCheckCallback
     * passes only non-empty lists, and a null element 0 still falls back to the empty view.
     */
    void showDeviceCheck(List results) {
        getActivity().setProgressBarIndeterminateVisibility(false);
        ApiDeviceCheck current = ((ApiDeviceCheck) results.get(0));
        if (current == null) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.tabHost.setVisibility(View.GONE);
            // Quitamos el progressbar
            getActivity().setProgressBarIndeterminateVisibility(false);
        } else {
            this.contentScroll.setVisibility(View.VISIBLE);
            this.timeView.setHint(formatter.formatDateTime(current.getTimeStamp(), context));

            this.latitude = String.valueOf(current.getLatitude());
            this.longitude = String.valueOf(current.getLongitude());
            this.locationView.setHint(getString(R.string.latitud) + this.latitude + "\n" + getString(R.string.longitud) + this.longitude + "\n" +
                    getString(R.string.ver_en_mapa));
            this.batteryView.setHint(current.getBatteryStatus().getLevel() + "%");

            // The long cast cuts the percentage to a whole number, which is then printed as a
            // float: 5 GB free of 16 GB gives 31.25, shown as 31.0%. Sizes are divided by 1024
            // three times using integer division, so 5368709120 bytes shows as 5 GB and anything
            // under 1 GB shows as 0.
            float freePercentage = (long) ((float) current.getFreeSpace() / (float) current.getTotalSpace() * 100F);
            this.storageView.setHint(current.getFreeSpace() / 1024L / 1024L / 1024L + " GB (" +
                    freePercentage + "%)");

            this.trafficReceivedView.setHint(AndroidUtils.formatSize(current.getTrafficData().getDataReceived()));
            this.trafficSentView.setHint(AndroidUtils.formatSize(current.getTrafficData().getDataTransmited()));

            this.wifiSpeedView.setHint(current.getWifiSpeed() + " Mbps");
            this.wifiLevelView.setHint(current.getWifiLevel() + " / " + "100");

            this.historyEntries = new ArrayList<>();
            // Every entry, including the current one at index 0, becomes one history row holding
            // the time, the battery level and the whole gigabytes free.
            for (ApiDeviceCheck c : (List<ApiDeviceCheck>) results) {
                this.historyEntries.add(
                        formatter.formatDateTime(c.getTimeStamp(), context) + "\n" +
                                getString(R.string.nivel_bateria) + " " + c.getBatteryStatus().getLevel() + "%\n" +
                                getString(R.string.espacio_libre) + " " + (c.getFreeSpace() / 1024L / 1024L / 1024L)
                                + " GB");
            }
            this.historyList.setAdapter(new ArrayAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, this.historyEntries));
        }
    }


    /**
     * Both tabs are replaced by the empty view when the result is null or empty. onNoNetworkError
     * runs the base listener's handling first and then clears the progress indicator.
     */
    private final class DeviceCheckCallback extends BaseRequestListener {
        public DeviceCheckCallback(ActivityHost host) {
            super(host);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            getActivity().setProgressBarIndeterminateVisibility(false);
            Log.e("TabletFragment", "onNoNetworkError");
        }


        @Override
        public void onResult(Object result) {
            DeviceCheckList list = (DeviceCheckList) result;
            if (list != null && list.size() != 0) {
                showDeviceCheck(list);
            } else {
                DeviceStatusFragment.this.emptyView.setVisibility(View.VISIBLE);
                DeviceStatusFragment.this.tabHost.setVisibility(View.GONE);
                // Quitamos el progressbar
                getActivity().setProgressBarIndeterminateVisibility(false);
            }
        }
    }

}
