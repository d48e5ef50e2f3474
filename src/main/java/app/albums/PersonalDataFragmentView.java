/*
 * Supplies what PersonalDataFragment leaves unset. In onCreate it injects the time, account,
 * request and session helpers, and in onCreateView it inflates the layout. After onViewCreated it
 * looks up each view field and attaches the tab click handlers. Lookups go through
 * internalFindViewById on the stored root view, which onDestroyView clears along with the view
 * fields it assigned. The nested builder creates instances that carry an argument bundle.
 */
package app.albums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import session.SessionManager;
import app.sync.SyncAccountManagerImpl;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Subclass of {@link PersonalDataFragment}.
 * <p/>
 * An alternative implementation of a {@link Fragment} which uses {@code View.findViewById} to lookup View references instead of resolving them at compile time. 
 */
public final class PersonalDataFragmentView extends PersonalDataFragment implements HasViews, OnViewChangedListener {

    public static final int defaultPersonId = 0;

    /**
     * Root of the inflated layout and the only source for view lookups. It is non-null only
     * between onCreateView and onDestroyView.
     */
    private View rootView;
    /**
     * This fragment's own notifier. onViewCreated fires it so that onViewChanged runs for this
     * instance.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Method, Object> viewListenerCache = new java.util.HashMap<Method, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root, so lookups return null
        // instead of throwing.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the length of onCreate so that the static registration
        // attaches this fragment to viewInjector. The previous notifier is restored at the end.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the parent's service fields. personIdStore and spiceManager also receive this
        // fragment.
        utils = TimeUtils.getInstance(getActivity());
        personIdStore = SyncAccountManagerImpl.getInstance(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        sessionManager = SessionManager.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps a layout returned by the parent. Only when the parent returns null is
        // a_fragment_my_data inflated, unattached, because the framework adds the returned view
        // itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.a_fragment_my_data, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references means late callbacks such as PersonCenterUpdater and
        // updateUI find null fields instead of views from a destroyed layout.
        rootView = null;
        name = null;
        avatar = null;
        birthDate = null;
        height = null;
        telephone = null;
        identifier = null;
        province = null;
        city = null;
        center = null;
        address = null;
        roomLayout = null;
        room = null;
        remarks = null;
        emailsLayout = null;
        civilStatusLayout = null;
        civilStatus = null;
        otherAddressLayout = null;
        otherAddress = null;
        contactPhonesLayout = null;
        contactPhones = null;
        emails = null;
        personalInformationView = null;
        profileTabsLayout = null;
        personalInformationTab = null;
        medicalReportTab = null;
        medicalReportView = null;
        assignedDoctor = null;
        carePlans = null;
        allergies = null;
        personalHistory = null;
        diseases = null;
        surgicalInterventions = null;
        covenantLayout = null;
        covenant = null;
        spirituality = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored the root, so the lookups in onViewChanged find the
        // views. onActivityCreated, which uses them, comes later in the fragment lifecycle.
        viewInjector.notifyViewChanged(this);
    }

    /**
     * Both methods return a new PersonalDataFragmentView carrying the builder's args. create types
     * it as PersonalDataFragment, and build returns it as Object for the generic builder API.
     */
    public static class PersonalDataFragmentBuilder extends FragmentBuilder {

        public PersonalDataFragment create() {
            PersonalDataFragment fragment = new PersonalDataFragmentView();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object build() {
            Fragment fragment = new PersonalDataFragmentView();
            fragment.setArguments(args);
            return fragment;
        }

    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null when the id is absent from the layout. The casts assume these
        // ids name TextViews, or an ImageView for the avatar.
        name = (TextView) finder.internalFindViewById(R.id.currentPersonName);
        avatar = (ImageView) finder.internalFindViewById(R.id.contactImageThumb);
        birthDate = (TextView) finder.internalFindViewById(R.id.currentPersonBirthDate);
        height = (TextView) finder.internalFindViewById(R.id.currentPersonHeight);
        telephone = (TextView) finder.internalFindViewById(R.id.personTelephone);
        identifier = (TextView) finder.internalFindViewById(R.id.personIdentifier);
        province = (TextView) finder.internalFindViewById(R.id.personProvince);
        city = (TextView) finder.internalFindViewById(R.id.personCity);
        center = (TextView) finder.internalFindViewById(R.id.personCenter);
        address = (TextView) finder.internalFindViewById(R.id.currentPersonAddress);
        roomLayout = finder.internalFindViewById(R.id.personalDataRoomLayout);
        room = (TextView) finder.internalFindViewById(R.id.currentPersonRoom);
        remarks = (TextView) finder.internalFindViewById(R.id.currentPersonRemarks);
        emailsLayout = finder.internalFindViewById(R.id.emailsLayout);
        civilStatusLayout = finder.internalFindViewById(R.id.personCivilStatusLayout);
        civilStatus = (TextView) finder.internalFindViewById(R.id.personCivilStatus);
        otherAddressLayout = finder.internalFindViewById(R.id.personOtherAddressLayout);
        otherAddress = (TextView) finder.internalFindViewById(R.id.personOtherAddress);
        contactPhonesLayout = finder.internalFindViewById(R.id.personContactPhonesLayout);
        contactPhones = (TextView) finder.internalFindViewById(R.id.personContactPhones);
        emails = (TextView) finder.internalFindViewById(R.id.currentPersonEmails);
        personalInformationView = finder.internalFindViewById(R.id.personalInformationView);
        profileTabsLayout = finder.internalFindViewById(R.id.profileTabsLayout);
        personalInformationTab = (TextView) finder.internalFindViewById(R.id.personalInformationTab);
        medicalReportTab = (TextView) finder.internalFindViewById(R.id.medicalReportTab);
        medicalReportView = finder.internalFindViewById(R.id.medicalReportView);
        assignedDoctor = (TextView) finder.internalFindViewById(R.id.assignedDoctor);
        carePlans = (TextView) finder.internalFindViewById(R.id.carePlans);
        allergies = (TextView) finder.internalFindViewById(R.id.alergics);
        personalHistory = (TextView) finder.internalFindViewById(R.id.personalHistory);
        diseases = (TextView) finder.internalFindViewById(R.id.diseaes);
        surgicalInterventions = (TextView) finder.internalFindViewById(R.id.surgicalInterventions);
        covenantLayout = finder.internalFindViewById(R.id.covenantlayout);
        covenant = (TextView) finder.internalFindViewById(R.id.covenant);
        spirituality = (TextView) finder.internalFindViewById(R.id.spirituality);
        {
            // Click handlers are attached only when the tab view exists. Each one switches tabs
            // through the parent's handler.
            View view = personalInformationTab;
            if (view != null) {
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        personalInformationTabClicked();
                    }

                };
                view.setOnClickListener(listener);
            }
        }
        {
            View view = medicalReportTab;
            if (view != null) {
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        medicalReportTabClicked();
                    }

                };
                view.setOnClickListener(listener);
            }
        }
    }
}
