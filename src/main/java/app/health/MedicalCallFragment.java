/*
 * Builds the medical-call screen on top of MedicalCallBaseFragment and wires it through the
 * AndroidAnnotations view notifier. onCreate installs its own notifier, registers itself, creates
 * the session and spice manager, and restores the previous notifier after super.onCreate.
 * onCreateView inflates the call layout when the superclass returns no view. onViewCreated fires
 * the notifier, so onViewChanged binds the list and tip views before calling initialize.
 */
package app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.sync.SyncAccountManagerImpl;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class MedicalCallFragment extends MedicalCallBaseFragment implements HasViews, OnViewChangedListener {

	public static final int DEFAULT_STATE = 0;
	private View contentView;
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	public MedicalCallFragment() {
		new HashMap<>();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		View view = contentView;
		// Returns null whenever no content view is held, before creation or after onDestroyView.
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The notifier swap encloses the registration, so this fragment listens on its own helper.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		session = SyncAccountManagerImpl.getInstance(getActivity(), this);
		spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		contentView = super.onCreateView(inflater, container, bundle);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.llar_llamada_medica_fragment, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		// The view references are cleared with the layout; onViewChanged binds them again for the
		// next view.
		callsList = null;
		emptyTip = null;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		callsList = (ListView) finder.internalFindViewById(R.id.llarLlamadasList);
		emptyTip = (TextView) finder.internalFindViewById(R.id.llarLlamadasTip);
		// initialize runs last because its appointment result reaches showCalls, which needs
		// callsList and emptyTip bound.
		initialize();
	}

	/**
	 * Both methods build the same fragment and pass it the builder's arguments.
	 */
	public static class MedicalCallFragmentFactory extends FragmentBuilder<MedicalCallFragmentFactory, MedicalCallBaseFragment> {
		public MedicalCallBaseFragment createFragment() {
			MedicalCallFragment fragment = new MedicalCallFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public MedicalCallBaseFragment build() {
			MedicalCallFragment fragment = new MedicalCallFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
