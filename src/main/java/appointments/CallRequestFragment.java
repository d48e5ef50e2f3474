/*
 * Shows the user's videocall appointments and lets them request a call with a professional or
 * cancel a pending one. Loading starts in initPickers: LoadAppointmentsListener either fills the
 * list through showAppointments or goes straight to loadProfessionals. LoadProfessionalsListener
 * then stores the professionals and attaches each one to the call that references its id. The
 * options menu offers those professionals, and choosing a date and then a time fills
 * selectedDateTime, which requestCall sends in UTC. All request results arrive through the
 * listener classes, which mutate the shared pendingCalls list and refresh the adapter.
 */
package appointments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.model.SolicitudLlamada;
import com.fennerio.api.entities.ApiProfesional;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.List;

import app.request.AppointmentsRequest;
import app.request.CreateAppointmentRequest;
import app.request.ProfessionalsRequest;

public class CallRequestFragment extends Fragment implements
		AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {

    /**
     * Muestra la lista de citas
     */
    static void showAppointments(CallRequestFragment f, VideocallAppointmentList appointments) {
        // Switches from the tip to the list; callers only reach here with at least one
        // appointment.
        f.tipView.setVisibility(View.GONE);
        f.listView.setVisibility(View.VISIBLE);
        // Replaces any previous list, so pendingCalls stays null until the first appointments
        // arrive and CreateCallListener uses that null to tell whether the list is on screen.
        f.pendingCalls = new ArrayList<SolicitudLlamada>();
        for (ApiVideocallAppointment appointment : appointments) {
            // Each call starts with an empty ApiProfesional; applyProfessionals later swaps in the
            // professional whose id matches the appointment.
            f.pendingCalls.add(new SolicitudLlamada(new ApiProfesional(),
                    appointment));
        }
        f.adapter = new CallRequestAdapter(f.getActivity(),
        		f.pendingCalls);
        f.listView.setAdapter(f.adapter);
        f.listView.setOnItemClickListener(f);

        // Professionals are fetched after the list exists so applyProfessionals can fill in their
        // details on the rows already shown.
        f.loadProfessionals();
    }

	private TimePickerDialog timePicker;
	DatePickerDialog datePicker;

	EditText dateField;

	SyncAccountManager sessionManager;
	ElderSpiceManager spiceManager;

	/**
	 * day, month and year hold the date picked in onDateSet, with month already shifted to
	 * 1-based, until onTimeSet combines them with the time.
	 */
	private int day;
	private int month;
	private int year;
	/**
	 * Null until onTimeSet runs; requestCall reads it without a null check, so a time must have
	 * been chosen first.
	 */
	private DateTime selectedDateTime;

	AlertDialog pickerDialog;
	/**
	 * The professional the call is being requested from, read by showCallConfirmation, requestCall
	 * and CreateCallListener.
	 */
	ApiProfesional professional;

	private List<SolicitudLlamada> pendingCalls;

	private CallRequestAdapter adapter;

	/**
	 * Null until a non-empty list is loaded; the options menu shows nothing while it is null or
	 * empty.
	 */
	ProfessionalList professionals;
	ListView listView;
	TextView tipView;

	/**
	 * Listener de cancelación de llamada
	 */
	final class CancelCallListener extends BaseRequestListener {

		private SolicitudLlamada call;

		public CancelCallListener(ActivityHost host, SolicitudLlamada call) {
			super(host);
			this.call = call;
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onResult(Object obj) {
			ApiVideocallAppointment app = (ApiVideocallAppointment) obj;
			// Dropping the cached appointment list makes the next cached AppointmentsRequest fetch
			// fresh data instead of the list from before the change.
			spiceManager.removeDataFromCache(VideocallAppointmentList.class);
			// Updates the existing row in place with the server's returned appointment, so the
			// adapter redraws its new state without a reload.
			call.setVideoCallAppointment(app);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Listener de creación de cita
	 */
	private final class CreateCallListener extends BaseRequestListener {

		public CreateCallListener(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onResult(Object obj) {
			ApiVideocallAppointment app = (ApiVideocallAppointment) obj;
			spiceManager.removeDataFromCache(VideocallAppointmentList.class);
			// A null list means showAppointments never ran and the list view is still hidden, so
			// the new appointment is shown through it instead.
			if (pendingCalls == null) {
				/*
				 * No hay citas previas: mostrar la lista con la nueva cita
				 */
				ArrayList<ApiVideocallAppointment> list = new ArrayList<ApiVideocallAppointment>();
				list.add(app);
				showAppointments(
						CallRequestFragment.this,
						new VideocallAppointmentList(list));
			} else {
				SolicitudLlamada call = new SolicitudLlamada(
						app);
				call.setProfesional(professional);
				// Inserting at index 0 puts the newest request at the top of the list.
				pendingCalls.add(0, call);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Listener de carga de citas
	 */
	private final class LoadAppointmentsListener extends BaseRequestListener {

		public LoadAppointmentsListener(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onResult(Object obj) {
			VideocallAppointmentList list = (VideocallAppointmentList) obj;
			if (list != null && list.size() > 0) {
				showAppointments(
						CallRequestFragment.this,
						list);
			} else {
				// With no appointments the list stays hidden, but professionals are still loaded
				// so the menu can offer them for a first request.
				loadProfessionals();
			}
		}
	}

	/**
	 * Listener de carga de profesionales
	 */
	private final class LoadProfessionalsListener extends BaseRequestListener {

		public LoadProfessionalsListener(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onResult(Object obj) {
			ProfessionalList list = (ProfessionalList) obj;
			applyProfessionals(CallRequestFragment.this, list);
		}

	}

	/**
	 * A null or empty list leaves the previous professionals untouched. Each pending call is
	 * compared against every professional, so the cost is calls times professionals.
	 */
	static void applyProfessionals(CallRequestFragment f, ProfessionalList list) {
		if (list != null && list.size() > 0) {
			f.professionals = list;
			if (f.pendingCalls != null && f.pendingCalls.size() > 0) {
				/*
				 * Solicitudes previas pendientes: actualizar la lista
				 */
				for (SolicitudLlamada call : f.pendingCalls){
					Long id = call.getVideoCallAppointment().getProfesionalId();
					for (ApiProfesional prof : list){
						if (id == prof.getId()){
							call.setProfesional(prof);
						}
					}
				}
				// Only refreshes when there are rows; the adapter exists whenever pendingCalls is
				// non-null, since showAppointments sets both.
				f.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Carga la lista de profesionales
	 */
	private void loadProfessionals() {
		getActivity().setProgressBarIndeterminateVisibility(true);
		ProfessionalsRequest request = new ProfessionalsRequest(
				sessionManager.getToken());
		// The request is executed with its cache key and 60000L, the same pattern used for the
		// appointments request.
		spiceManager.execute(request, request.getCacheKey(),
				60000L, new LoadProfessionalsListener(
						(ActivityHost) getActivity()));
	}

	/**
	 * Muestra el dialogo de hora para confirmar la cita
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		dateField.setText(null);
		dateField.setError(null);
		this.year = year;
		// DatePicker reports months from 0, while Joda's DateTime constructor in onTimeSet expects
		// 1 to 12, so January arrives as 0 and is stored as 1.
		this.month = month + 1;
		this.day = day;
		// The date alone is not enough; the time picker built in initPickers completes the
		// selection, and onTimeSet writes the result.
		timePicker.show();
	}

	/**
	 * Solicita la llamada al profesional seleccionado
	 */
	static void requestCall(CallRequestFragment fragment) {
		// With no professional chosen, nothing happens: no toast, no progress bar and no request.
		if (fragment.professional != null) {
			Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.solicitando_llamada),
					Toast.LENGTH_SHORT).show();
			fragment.getActivity().setProgressBarIndeterminateVisibility(true);
			ApiVideocallAppointment appointment = new ApiVideocallAppointment();

			DateTime date = fragment.selectedDateTime;
			DateTimeZone targetZone = DateTimeZone.UTC;

			// Convierte la fecha elegida a la zona horaria destino
			DateTimeZone zone = DateTimeUtils.getZone(targetZone);
			if (date.getZone() != zone) {
				Chronology chronology = DateTimeUtils.getChronology(date.getChronology()).withZone(zone);
				date = new DateTime(date.getMillis(), chronology);
			}

			appointment.setDate((date.toDate()));
			appointment.setProfesionalId(fragment.professional.getId());
			CreateAppointmentRequest request = new CreateAppointmentRequest(
					String.valueOf(fragment.sessionManager.getToken()),
					appointment);

			// Unlike the load requests, this one is executed without a cache key.
			fragment.spiceManager
					.execute(request, fragment.new CreateCallListener(
							(ActivityHost) fragment.getActivity()));
		}
	}

	static void showCallConfirmation(CallRequestFragment fragment) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment
				.getActivity());
		builder.setTitle(fragment.getString(R.string.solicitar_llamada));
		// A new field is built for every dialog, and the date and time callbacks write into
		// whichever field was created last.
		fragment.dateField = new EditText(fragment.getActivity());
		fragment.dateField.setHint(fragment
				.getString(R.string.introduzca_fecha));
		// Not focusable and not long-clickable, so taps go only to the click listener and no
		// keyboard or text selection appears.
		fragment.dateField.setFocusable(false);
		fragment.dateField.setLongClickable(false);
		fragment.dateField.setOnClickListener(new DatePickerOpener(fragment));
		builder.setView(fragment.dateField);
		builder.setMessage(
				fragment.getString(R.string.desea_ser_contactado,
						fragment.professional.getName()))
				.setCancelable(false)
				.setPositiveButton(fragment.getString(R.string.solicitar),
						new ConfirmCallListener(fragment))
				.setNegativeButton(fragment.getString(R.string.no),
                        new DismissListener(fragment));

		// Create the AlertDialog object
		AlertDialog dialog = builder.create();
		dialog.show();
		// The positive button's listener is replaced after show(), because getButton only returns
		// the button once the dialog is shown. The ConfirmDialogClickListener gets the dialog so
		// it, not the default handler, decides whether to close it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new ConfirmDialogClickListener(fragment, dialog));
	}

	/**
	 * Muestra un diálogo de confirmación para cancelar la cita
	 */
	private void cancelAppointment(SolicitudLlamada call) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.cancelar_llamada));
		builder.setMessage(getString(R.string.desea_cancelar_llamada))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.cancelar),
						new CancelAppointmentListener(this, call))
				.setNegativeButton(getString(R.string.no),
						new CancelDismissListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		SolicitudLlamada call = adapter.getCall(position);
		ApiVideocallAppointment.VideocallAppointmentStatusType stat = call.getVideoCallAppointment()
				.getStatus();
		// Only appointments in REQUESTED or ACCEPTED state open the cancel dialog; taps on rows in
		// any other state are ignored.
		if (stat
				.equals(ApiVideocallAppointment.VideocallAppointmentStatusType.REQUESTED)
				|| stat.equals(ApiVideocallAppointment.VideocallAppointmentStatusType.ACCEPTED)) {
			cancelAppointment(call);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.medical_call_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.menu_solicitar_llamada):
			// Returns true even when nothing is shown because professionals have not loaded yet.
			if (professionals != null && professionals.size() > 0) {
				List<String> items = new ArrayList<String>();
				for (ApiProfesional profesional : professionals) {
					items.add(profesional.getName());
				}
				// Use the Builder class for convenient dialog construction
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dialogView = inflater.inflate(
						R.layout.manager_albums_alert_dialog, null);
				ListView linkable = (ListView) dialogView
						.findViewById(R.id.items);

				TextView title = (TextView) dialogView.findViewById(R.id.title);
				title.setText(getString(R.string.seleccionar_profesional));

				linkable.setAdapter(new ArrayAdapter(getActivity(),
                        R.layout.manager_aler_dialog_row, items));
                linkable.setOnItemClickListener(new ProfessionalSelectListener(this));

				builder.setView(dialogView);

				// Create the AlertDialog object
				pickerDialog = builder.create();

				pickerDialog.setCanceledOnTouchOutside(true);
				// The window attributes are set before show() so the picker opens anchored to the
				// top, pushed down by a margin of 0.15 of the screen height.
				pickerDialog.getWindow().getAttributes().gravity = Gravity.TOP;
				pickerDialog.getWindow().getAttributes().verticalMargin = 0.15f;
				pickerDialog.show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		// The spice manager is started before super.onStart and stopped in onStop, so requests
		// only run while the fragment is started.
		spiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Built in the default time zone from the stored 1-based month. For example, hour 9 and
		// minute 5 show as "09:05" after the date.
		selectedDateTime = new DateTime(year, month,
				day, hourOfDay, minute);
		dateField.setText(selectedDateTime.toString("dd/MM/yyyy HH:mm"));
	}

    /**
     * Must run after listView, tipView, sessionManager and spiceManager are set, because the
     * appointments listener may call showAppointments.
     */
    void initPickers() {
        setHasOptionsMenu(true);

        getActivity().setProgressBarIndeterminateVisibility(true);
        AppointmentsRequest request = new AppointmentsRequest(
                String.valueOf(sessionManager.getToken()));
        spiceManager.execute(request, request.getCacheKey(),
                60000L, new LoadAppointmentsListener(
                        (ActivityHost) getActivity()));

        DateTime date = new DateTime();
        datePicker = new DatePickerDialog(
                getActivity(), this, date.getYear(),
                date.getMonthOfYear() -1 , date.getDayOfMonth());
        timePicker = new TimePickerDialog(getActivity(), this,
                date.getHourOfDay(), date.getMinuteOfHour(), true);
    }
}
