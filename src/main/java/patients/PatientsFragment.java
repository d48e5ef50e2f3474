/*
 * Shows the current user's patients in a searchable list. loadCurrentUser sends a cached user
 * request through the spice manager. On success the listener posts a PatientsBindTask to the UI
 * thread, and its bindModel builds a PatientAdapter, attaches it and wires the SearchView to the
 * list's text filter. The subclass assigns both managers in onCreate and the views when its view
 * is created. onStart and onStop start and stop the spice manager, and the options menu opens the
 * new-patient screen.
 */
package patients;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderAdminActivity;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;

import org.androidannotations.api.UiThreadExecutor;

import app.listener.BaseRequestListener;
import app.request.UserRequest;
import app.sync.SyncAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * En este fragment hay dos componentes importantes:
 * - El requestManager que en este caso es del tipo SyncAccountManager.
 * - El spiceManager
 */
public class PatientsFragment extends Fragment {
	
	/**
	 * Spice manager
	 */
	ElderSpiceManager spiceManager;
	/**
	 * Both managers are assigned by PatientsListFragment in its onCreate.
	 */
	SyncAccountManager requestManager;
	
	// ----------------------------------------------------------------------------
	// injected views

	SearchView searchView;
	/**
	 * Set by the subclass's view lookup and cleared in its onDestroyView, hence the null check in
	 * the query listener.
	 */
	ListView listView;
	/**
	 * Assigned in loadCurrentUser, which runs during view creation and therefore before onStart
	 * reads it.
	 */
	private Context context;
	
	private PatientAdapter adapter;
	
    /**
     * Configures the search widget
     */
    private void configureSearchView() 
    {  
    	try {
	    	searchView.setIconifiedByDefault(false);
	    	searchView.setOnQueryTextListener( 
	    	    	new SearchView.OnQueryTextListener() {
	    	        @Override
	    	        public boolean onQueryTextChange(String newText) {
	    	            if ( listView != null ) {
	    		            // Each keystroke drives the ListView's text filter, which calls the
	    		            // adapter's Filter. Empty text removes the filter, and returning false
	    		            // keeps the default handling.
	    		            if ( TextUtils.isEmpty(newText)) {	    					
	    		                listView.clearTextFilter();
	    		            } 
	    		            else {	    					
	    		                listView.setFilterText(newText);
	    		            }
	    	            }
	    	            return false;
	    	        }

	    	        @Override
	    	        public boolean onQueryTextSubmit(String query) {
	    	            return false;
	    	        }
	    	    }    	
	    	);
	    	searchView.setSubmitButtonEnabled( false );
	    	searchView.setQueryHint(getString( R.string.buscar_usuario ));		
	        // Without this, the ListView ignores setFilterText.
	        listView.setTextFilterEnabled( true );
    	}
    	catch(Exception e) {
    		Log.e( "PacientesFragment", "configureSearchView - ERROR", e );
    	}
    }
	
	protected void bindModel( final List<ApiPerson> persons ) {
		try {
			new ArrayList<ApiPerson>(persons);
	        // Every call builds a new adapter over persons and reconfigures the search view. A row
	        // tap casts the host to ElderAdminActivity to open that patient.
	        adapter = new PatientAdapter( getActivity(), persons, new PatientAdapter.ItemClickListener() {
		        @Override
		        public void onItemClicked ( ApiPerson person ) {
		        	Log.d( "PacientesFragment" , "bindModel - itemClicked" + person.getName());
		        	((ElderAdminActivity) PatientsFragment.this.getActivity()).showPatient( person );
		        }
	        });
	    	listView.setAdapter( adapter );	    	
	        configureSearchView();    	
		}
    	catch(Exception e) {
    		Log.e( "PacientesFragment", "bindModel - ERROR", e );
    	}		
	}
	
	/**
	 * Recibe la notificacion de cuando se encuentra o no el usuario en la cache.
	 */
	private final class PersonInfoRequestListener extends BaseRequestListener {

		public PersonInfoRequestListener( ActivityHost host ) {
			super( host );
		}
		
		@Override
		protected void onError() {
			Log.d( "PacientesFragment" , "PersonInfoRequestListener - KO" );
            // Hides the progress indicator shown by loadCurrentUser.
            PatientsFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
		}
		
		@Override
		public void onResult(final Object result) {
			// The result is cast to ApiUser and the fragment to PatientsListFragment, so this
			// listener works only in that subclass. The bind task then runs on the UI thread with
			// no delay.
			final ApiUser user = (ApiUser)result;
			Log.d( "PacientesFragment" , "PersonInfoRequestListener - OK" );
			// actualizar las vistas en el ui thread
			UiThreadExecutor.runTask( "", new PatientsBindTask( (PatientsListFragment)PatientsFragment.this , user.getPersons() ), 0L );
		}
	}
	
	void loadCurrentUser() {
		context = this.getActivity();
		Log.d( "PacientesFragment" , "getUserPersonFromCacheOrNetwork" );
		PatientsFragment.this.getActivity().setProgressBarIndeterminateVisibility(true);
		// Cached under the key "user" with a 1000 ms expiry. Accepting a dirty cache lets an
		// expired cached user still be delivered.
		final CachedSpiceRequest<ApiUser> personRequest = new CachedSpiceRequest<ApiUser>( new UserRequest() , "user", 1000L ); 
		personRequest.setAcceptingDirtyCache(true);
		spiceManager.execute( 
			personRequest,
	        new PersonInfoRequestListener( (ActivityHost)this.getActivity())
	    );
	}
	
	// ------- ------- ------- ------- ------- ------- ------- ------- 
	// Ciclo de vida del Fragment y de la Activity 	
	
    @Override
    public void onStart() {
        super.onStart();
        // Paired with shouldStop in onStop.
        spiceManager.start( context );
    }
    
    @Override
    public void onStop() {
    	spiceManager.shouldStop();
        super.onStop();
    }
    

    // ------- new patient (llarisalut) -------

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        inflater.inflate(R.menu.pacientes_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.menu_nuevo_paciente) {
            // Opens the new-patient screen and consumes the event; other items fall through to the
            // default handling.
            startActivity(new com.fennerio.admin.adaptaciones.llarisalut.activities.NuevoPacienteActivity_.NuevoPacienteIntentBuilder(getActivity()).get());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
