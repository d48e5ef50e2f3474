/*
 * Concrete patients fragment that supplies the views and managers its parent expects. onCreate
 * swaps in its own view-change registry while it registers itself, then creates the managers and
 * initializes the session. onViewCreated notifies that registry, which calls onViewChanged to look
 * up the views and start loading the user.
 */
package patients;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import session.SessionManager;
import app.sync.SyncAccountManagerImpl;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PatientsListFragment extends PatientsFragment implements HasViews, OnViewChangedListener {

  public static final int DEFAULT_VALUE = 0;

  private View rootView;
  private final OnViewChangedNotifier finderRegistry = new OnViewChangedNotifier();


  public PatientsListFragment() {
    super();
    new HashMap<Class<?>, Object>();
  }

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    // Returns null whenever no root view is held, that is, before onCreateView and after
    // onDestroyView.
    return rootView == null ? null : (T)rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle state) {
    // Swapping the static notifier makes the next registration attach to this fragment's registry.
    // The previous notifier is restored at the end.
    final OnViewChangedNotifier previousFinderRegistry = OnViewChangedNotifier.replaceNotifier(finderRegistry);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    {
      
    	this.spiceManager = ElderSpiceManagerProvider.createWithValue( getActivity(), this ) ;
    	this.requestManager = SyncAccountManagerImpl.createWithExtra( getActivity(), this );

		// The session manager is initialized before requestManager reads the session and token.
		SessionManager.initialize( getActivity() );     					
		requestManager.getSession();
		requestManager.getToken();       			   			   		    	
    }
    super.onCreate(state);
    OnViewChangedNotifier.replaceNotifier(previousFinderRegistry);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    rootView = super.onCreateView(inflater, container, state);
    if (rootView == null) {
      // The base Fragment yields null here, so the layout is inflated without attaching it,
      // because the fragment manager attaches it.
      rootView = inflater.inflate(R.layout.pacientes_list_fragment, container, false);
    }
      return rootView;
    
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view fields makes the search listener's null check skip filtering.
    rootView = null;
    this.listView = null;
    this.searchView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle state) {
    super.onViewCreated(view, state);
    // Passes the new view to the registry, which calls back into onViewChanged to look up the views.
    this.finderRegistry.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews target) {
      this.listView = target.internalFindViewById( R.id.pacientesListView );
      this.searchView = target.internalFindViewById( R.id.pacientesSearchView );      
      final TextView noContactsText = target.internalFindViewById( R.id.noContactsText );
      // Runs on every view creation, so recreating the view reloads the user.
      loadCurrentUser();
  }


  public static class Builder extends FragmentBuilder<Builder, PatientsFragment> {

    @Override
    public PatientsFragment build() {
      // Builds the concrete subclass so that the managers and views get assigned.
      PatientsListFragment frag = new PatientsListFragment();
      frag.setArguments(this.args);
      return frag;
    }
  }
}
