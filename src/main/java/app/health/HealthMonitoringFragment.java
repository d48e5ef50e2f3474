/*
 * Builds the monitoring screen on top of HealthBaseFragment and wires it through the
 * AndroidAnnotations view notifier. onCreate briefly installs its own notifier, registers itself,
 * and creates the session, spice manager and settings before loading the patient id. It restores
 * the previous notifier afterwards. onCreateView inflates the layout unless the superclass already
 * returned a view. onViewCreated fires the notifier, which calls onViewChanged to bind the list
 * and contract button, attach the button's navigation and run loadServices.
 */
package app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.settings.SettingsManager;
import app.sync.SyncAccountManagerImpl;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class HealthMonitoringFragment extends HealthBaseFragment implements HasViews, OnViewChangedListener {

	public static final int DEFAULT_TAB = 0;
	private View contentView;
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	public HealthMonitoringFragment() {
		new HashMap<>();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		View view = this.contentView;
		// Returns null before onCreateView or after onDestroyView, when no content view is held.
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The notifier swap must enclose the registration, so this fragment listens on its own
		// helper and not on one used elsewhere.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		session = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
		spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
		serviceStatus = SettingsManager.getInstance(getActivity());
		// This runs after session is assigned, because loadPatientId reads the token from it.
		loadPatientId();
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		contentView = super.onCreateView(inflater, container, bundle);
		// A view from the superclass wins; only when it gives none is the layout inflated.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.llar_salud_fragment, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These references are cleared so no view outlives its layout; onViewChanged sets them
		// again on the next view.
		contentView = null;
		listView = null;
		contractButton = null;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		listView = (ListView) finder.internalFindViewById(R.id.variablesSaludList);
		Button button = (Button) finder.internalFindViewById(R.id.contratarMonitorizacionSalud);
		contractButton = button;

		final HealthBaseFragment selfFragment = this;
		// A missing button gets no listener, but loadServices still runs.
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					MonitoringServiceScreen.ScreenBuilder factory = new MonitoringServiceScreen.ScreenBuilder();
					MonitoringServiceFragment fragment = factory.build();
					FragmentTransaction transaction = selfFragment.getActivity().getSupportFragmentManager().beginTransaction();
					// Replaces whatever is in content_frame with the monitoring service fragment
					// under that tag.
					transaction.replace(R.id.content_frame, fragment, "ServicioMonitorizacionFragment");
					transaction.commit();
				}	
			});	
		}
		// This is called last because disableContractButton needs contractButton, which was bound
		// just above.
		loadServices();
	}

	/**
	 * Both methods build the same fragment and pass it the builder's arguments.
	 */
	public static class HealthMonitoringFragmentFactory extends FragmentBuilder<HealthMonitoringFragmentFactory, HealthBaseFragment> {
		public HealthBaseFragment createFragment() {
			HealthMonitoringFragment fragment = new HealthMonitoringFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public HealthBaseFragment build() {
			HealthMonitoringFragment fragment = new HealthMonitoringFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
