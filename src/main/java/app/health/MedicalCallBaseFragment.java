/*
 * Lists the user's videocall appointments and lets them request or cancel one. initialize requests
 * the appointments and prepares date and time pickers. A non-empty result goes to showCalls, which
 * wraps each appointment, sets the adapter and then requests the professionals. applyProfessionals
 * attaches matching professionals to the calls. The menu item opens a dialog whose date field
 * chains the date picker, then the time picker, into selectedDate. requestCall sends that date,
 * and the result is added to the top of the list. Tapping a requested or accepted call asks to
 * cancel it, and CancelCallListener replaces the call's appointment with the server's version.
 */
package app.health;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapters.CallRequestAdapter;
import app.listener.BaseRequestListener;
import app.sync.SyncAccountManager;
import normebex.ProfessionalList;
import normebex.VideocallAppointmentList;
import app.request.AppointmentsRequest;
import app.request.CreateAppointmentRequest;
import app.request.ProfessionalsRequest;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.model.SolicitudLlamada;
import com.fennerio.api.entities.ApiProfesional;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class MedicalCallBaseFragment extends Fragment implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * pickedMonth holds the month as Joda expects it, 1 to 12, converted in onDateSet.
     */
    private int pickedYear;
	private int pickedMonth;
	private int pickedDay;
    /**
     * Stays null until onTimeSet runs; requestCall reads it.
     */
    private DateTime selectedDate;	
	private CallRequestAdapter adapter;
    ListView callsList;
	/**
	 * Stays null until showCalls runs; RequestCallListener uses the null to tell that no list
	 * exists yet.
	 */
	private List<SolicitudLlamada> calls;
	TextView emptyTip;
	DatePickerDialog datePicker;
	private TimePickerDialog timePicker;
		
	EditText dateInput;
	SyncAccountManager session;	
	ElderSpiceManager spiceManager;
	
	void initialize(){
		setHasOptionsMenu(true);
		getActivity().setProgressBarIndeterminateVisibility(true);
		AppointmentsRequest appointmentsRequest = new AppointmentsRequest(String.valueOf(session.getToken()));
		spiceManager.execute(
				appointmentsRequest,
				appointmentsRequest.getCacheKey(),
				60000L, new CallsListListener((ActivityHost) getActivity()));	
		
		//Create the dialog for set the Date&Time needed for setting the appointment
		DateTime c = new DateTime();
		// Joda months run 1 to 12 but the date picker uses 0 to 11, hence the minus one. For
		// example, March gives 3, which becomes 2.
		datePicker = new DatePickerDialog(getActivity(), this, c.getYear(), c.getMonthOfYear() - 1, c.getDayOfMonth());
		// The last argument, true, selects a 24-hour picker, which matches the HH format used in
		// onTimeSet.
		timePicker = new TimePickerDialog(getActivity(), this, c.hourOfDay().get(), c.minuteOfHour().get(), true);
    }
	
	/**
	 * Show the list of stored APPOINTMENTS (calls).
	 */
	static void showCalls(MedicalCallBaseFragment fragment, VideocallAppointmentList vocallAppointments) {
		// The empty tip is hidden only here, so it stays in place whenever no appointments arrive.
		fragment.emptyTip.setVisibility(View.GONE);
		fragment.callsList.setVisibility(View.VISIBLE);
		
		//Get the calls list
		fragment.calls = new ArrayList<SolicitudLlamada>();
		for (ApiVideocallAppointment videocallAppointment : vocallAppointments) {
			// Each call starts with a blank professional, which applyProfessionals replaces once
			// the professionals arrive.
			fragment.calls.add(new SolicitudLlamada(new ApiProfesional(), videocallAppointment));
		}
		
		//Set the adapter
		fragment.adapter = new CallRequestAdapter(fragment.getActivity(), fragment.calls);
		fragment.callsList.setAdapter(fragment.adapter);
		fragment.callsList.setOnItemClickListener(fragment);
		
		//Get the Profesionals from the server
        fragment.getActivity().setProgressBarIndeterminateVisibility(true);		
		ProfessionalsRequest professionalsRequest = new ProfessionalsRequest(fragment.session.getToken());	
		fragment.spiceManager.execute(
				professionalsRequest,
				professionalsRequest.getCacheKey(),
				60000L,
				fragment.new ProfessionalsListener((ActivityHost) fragment.getActivity()));		
	}
	
	static void applyProfessionals(MedicalCallBaseFragment fragment, ProfessionalList professionals) {
		// A null or empty list changes nothing and does not refresh the adapter.
		if (professionals != null && professionals.size()>0) {
			// Each call is checked against every professional; when several ids match, the last
			// one set wins.
			for (SolicitudLlamada call : fragment.calls) {
				Long proId = call.getVideoCallAppointment().getProfesionalId();
				for (ApiProfesional pro : professionals) {
					if (proId == pro.getId()) {
						call.setProfesional(pro);
					}
				}
			}
			fragment.adapter.notifyDataSetChanged();		
		}
	}
    
    /**
     * Called when a call is selected. If it is requested or accepted, the dialog shows to
     * confirm the cancellation.
     */    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	
    	//Get the selected call and show the dialog if needed
    	SolicitudLlamada llamada = adapter.getCall(position);
    	
    	//Check the selected call status. If it is requested or accepted then allow the call cancellation
		ApiVideocallAppointment.VideocallAppointmentStatusType status = llamada.getVideoCallAppointment().getStatus();
    	// Only REQUESTED and ACCEPTED calls open the dialog; a tap on any other status does
    	// nothing.
    	if(status.equals(ApiVideocallAppointment.VideocallAppointmentStatusType.REQUESTED) || status.equals(ApiVideocallAppointment.VideocallAppointmentStatusType.ACCEPTED)) {
			
	        //Show a dialog to confirm the cancellation
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	builder.setTitle(getString(R.string.cancelar_llamada));
	    	// With setCancelable(false), the user must pick one of the two buttons to close the
	    	// dialog.
	    	builder.setMessage(getString(R.string.desea_cancelar_llamada)).setCancelable(false)
	    	       .setPositiveButton(getString(R.string.cancelar), new CancelCallClickListener(this, llamada))
	    	       .setNegativeButton(getString(R.string.no), new DismissClickListener(this));
	    	    AlertDialog alert = builder.create();
	    	alert.show();    		
    	}
    }
    
    /**
     * Keeps the call that was tapped, so the server's reply can be written into that same list
     * entry.
     */
    final class CancelCallListener extends BaseRequestListener {

		private SolicitudLlamada call;

		public CancelCallListener(ActivityHost activityHost, SolicitudLlamada call) {
			super(activityHost);
			this.call = call;
		}
		
		@Override
    	protected void onNoNetworkError() {
    		super.onNoNetworkError();
    		MedicalCallBaseFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);    		  
    	}		
    	
		@Override
		public void onResult(Object result) {
			ApiVideocallAppointment videocallAppointment = (ApiVideocallAppointment) result;
						
			//Remove the cache & Update the call object with the confirmate cancellation
			spiceManager.removeDataFromCache(VideocallAppointmentList.class);
			call.setVideoCallAppointment(videocallAppointment);
			adapter.notifyDataSetChanged();			
		}
    }
    
    private final class CallsListListener extends BaseRequestListener {

		public CallsListListener(ActivityHost activityHost) {
			super(activityHost);
		}
		
		@Override
    	protected void onNoNetworkError() {
    		super.onNoNetworkError();
    		MedicalCallBaseFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);    		  
    	}		
    	
		@Override
		public void onResult(Object result) {
			VideocallAppointmentList list = (VideocallAppointmentList) result;
			
			//Present the Appointments
			if (list != null && list.size()>0) {	
				MedicalCallBaseFragment.showCalls(MedicalCallBaseFragment.this, list);
			}						
		}
    }    
    
    private final class ProfessionalsListener extends BaseRequestListener {
	       
    	public ProfessionalsListener(ActivityHost activityHost) {
			super(activityHost);
		}
    	
    	@Override
    	protected void onNoNetworkError() {
    		super.onNoNetworkError();
    		MedicalCallBaseFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);    		  
    	}
    	
		@Override
		public void onResult(Object result) {			
			ProfessionalList list = (ProfessionalList) result;
			MedicalCallBaseFragment.applyProfessionals(MedicalCallBaseFragment.this, list);
		}
    }
    
    private final class RequestCallListener extends BaseRequestListener {

		public RequestCallListener(ActivityHost activityHost) {
			super(activityHost);
		}
		
		@Override
    	protected void onNoNetworkError() {
    		super.onNoNetworkError();
    		MedicalCallBaseFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);    		  
    	}		
    	
		@Override
		public void onResult(Object result) {
			ApiVideocallAppointment videocallAppointment = (ApiVideocallAppointment) result;
						
			//Remove the cache
			spiceManager.removeDataFromCache(VideocallAppointmentList.class);
			
			//If there is no list yet, show a new one with the new appointment
			if (calls == null) {									
				ArrayList<ApiVideocallAppointment> newAppointments = new ArrayList<ApiVideocallAppointment>();
				newAppointments.add(videocallAppointment);
				VideocallAppointmentList listAppointments = new VideocallAppointmentList(newAppointments);
				MedicalCallBaseFragment.showCalls(MedicalCallBaseFragment.this, listAppointments);
			} else {
				//Add the new appointment to the appointments list
				calls.add(0, new SolicitudLlamada(videocallAppointment));
				adapter.notifyDataSetChanged();			
			}
		}
    }

	@Override
	public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
		// Clears the old value and any error, because the text is written only once a time is
		// chosen.
		dateInput.setText(null);
		dateInput.setError(null);
		this.pickedYear = year;
		// Example: December arrives as 11 and is stored as 12.
		this.pickedMonth = monthOfYear+1;
		this.pickedDay = dayOfMonth;
		// Choosing a date always opens the time picker next; it was created with the time from
		// initialize.
		timePicker.show();
	}	

	@Override
	public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
		// The date is built in the default time zone and shown as day/month/year with a 24-hour
		// time.
		selectedDate = new DateTime(pickedYear, pickedMonth, pickedDay, hourOfDay, minute);
		dateInput.setText(selectedDate.toString("dd/MM/yyyy HH:mm"));		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.medical_call_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_solicitar_llamada) {
			
			//Start building the dialog
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	    	
	    	builder.setTitle("Solicitar llamada");
	    	
	    	//Dialog's EditText for set the date
	    	dateInput = new EditText(getActivity());
	    	dateInput.setHint("Introduzca la fecha deseada");
	    	// Without focus the keyboard never opens, so the only input is a click, which opens
	    	// the date picker.
	    	dateInput.setFocusable(false);
	    	dateInput.setLongClickable(false);
	    	dateInput.setOnClickListener(new ShowDialogClickListener(this));	    	
	    	builder.setView(dateInput);
	    	
	    	//Add the dialog message & buttons
	    	builder.setMessage("¿Desea ser contactado por un profesional de Vida Plena?").setCancelable(false)
	    	       .setPositiveButton(getString(R.string.solicitar), new NoOpClickListener(this))
	    	       .setNegativeButton(getString(R.string.no), new CancelClickListener(this));
	    	
	    	//Show the dialog
	    	final AlertDialog dialog = builder.create();
	    	// getButton gives a button only after show(), so the override must come after this
	    	// line.
	    	dialog.show();
	    	
	    	//Override the default ok button for creating the call event
	    	dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RequiredFieldClickListener(this, dialog));
	    	
	    	//this indicates that the menu item was handled
	    	return true;
		} else {
			return super.onOptionsItemSelected(item);
		}	  
	}	
	
	@Override
	public void onStart() {
		// The manager is started before any request in initialize, and onStop pairs it with
		// shouldStop.
		spiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

  	/**
  	 * Needs selectedDate set by onTimeSet; it sends only the date, and the server's reply arrives
  	 * in RequestCallListener.
  	 */
  	static void requestCall(MedicalCallBaseFragment baseFragment) {
    	
    	//Request to the server the call
    	Toast.makeText(baseFragment.getActivity(), baseFragment.getString(R.string.solicitando_llamada), Toast.LENGTH_SHORT).show();
    	baseFragment.getActivity().setProgressBarIndeterminateVisibility(true);
    	ApiVideocallAppointment call = new ApiVideocallAppointment();
    	call.setDate(baseFragment.selectedDate.toDate());
		CreateAppointmentRequest request = new CreateAppointmentRequest(String.valueOf(baseFragment.session.getToken()), call);
		// The request is wrapped with a null key and zero duration, so creating an appointment is
		// never served from the cache.
		baseFragment.spiceManager.execute(new CachedSpiceRequest<>(request, null, 0L), baseFragment.new RequestCallListener((ActivityHost) baseFragment.getActivity()));
	}     
   
}
