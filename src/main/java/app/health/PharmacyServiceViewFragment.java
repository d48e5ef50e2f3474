/*
 * Concrete pharmaceutical-service fragment for the contract screen. In onCreate it assigns the
 * session, the spice manager and the settings before the parent lifecycle runs. It inflates the
 * screen layout when the parent returns no view, then binds the contract button once the view
 * exists. A button tap opens a non-cancelable dialog whose positive choice goes to
 * CancelDialogListener2 and whose negative choice goes to DismissDialogListener. The nested
 * builder creates instances with the given arguments.
 */
package app.health;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import app.settings.SettingsManager;
import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Concrete fragment that supplies session, spice manager and settings, and binds its button
 * through OnViewChangedNotifier.
 */
public final class PharmacyServiceViewFragment extends PharmacyServiceFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static final int DEFAULT_CODE = 0;

    public PharmacyServiceViewFragment() {
        new HashMap<>();
    }

    // HasViews
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView and after onDestroyView, when no root view is
        // held.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to this fragment's own notifier only while it is swapped in. It is
        // swapped back afterwards so that other components keep using the previous notifier.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector); // Save our parent's one
        OnViewChangedNotifier.registerOnViewChangedListener(this); // Register this fragment so new views get bound

        // The dependencies are set before super.onCreate so that they exist when the parent
        // lifecycle and onStart use them.
        this.session = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(),this);
        contractState = SettingsManager.getInstance(getActivity());
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousViewInjector); // Restore the parent's notifier
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is used when it provides one; otherwise the pharmaceutical layout is
        // inflated without attaching it to the container.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.llar_servicio_atencion_farmaceutica_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();

        rootView = null;        // ¡IMPORTANTE! - avoiding leaks.

        // The button belongs to the destroyed view, so it is cleared with the root view and bound
        // again on the next onViewChanged.
        contractButton = null;

    }

     @Override
     public void onViewCreated (View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);

         viewInjector.notifyViewChanged(this); // Inject views *after* onCreateView has created the rootView
    }


    @Override 
    public void onViewChanged(HasViews finder) {
        // The button is null if the layout has no view with this id, in which case no click
        // handler is set.
        contractButton = (Button) finder.internalFindViewById(R.id.contratarAtencionFarmaceutica);

        if (contractButton != null) {
            contractButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.contratar_atencion_farmaceutica);
                    // Because the dialog is non-cancelable, the user must pick one of its two
                    // buttons to close it.
                    builder.setMessage(getString(R.string.contratando_atencion_farmaceutica)).setCancelable(false).setPositiveButton(getString(R.string.contratar), new CancelDialogListener2(PharmacyServiceViewFragment.this)).setNegativeButton(getString(R.string.mas_adelante), new DismissDialogListener(PharmacyServiceViewFragment.this));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        // This runs on every view bind, so a recreated view shows the current contract state from
        // settings.
        loadServices();
    }

   /**
    * Both factory methods create the concrete view fragment with the builder's arguments, typed as
    * the parent class.
    */
   public static class PharmacyServiceFragmentBuilder extends FragmentBuilder<PharmacyServiceFragmentBuilder, PharmacyServiceFragment> {
        // BUILDER METHODS
        public PharmacyServiceFragment createFragment() {
            PharmacyServiceViewFragment f = new PharmacyServiceViewFragment();
            f.setArguments(args);
            return f;
        }
        @Override
        public PharmacyServiceFragment build() {
            PharmacyServiceViewFragment f = new PharmacyServiceViewFragment();
            f.setArguments(args);
            return f;
        }
    }
}
