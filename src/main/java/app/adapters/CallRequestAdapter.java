/*
 * Binds a list of call requests to list rows, each showing the assigned professional, a date and a
 * status label. The adapter keeps its own list rather than handing it to ArrayAdapter, so count
 * and item lookups go through that list. getView inflates a row once, caches its three text views
 * in a holder stored as the view tag, and on recycled rows only refills them.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.admin.adaptaciones.llarisalut.model.SolicitudLlamada;
import com.fennerio.api.entities.ApiProfesional;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.manager.R;

import java.util.List;

import org.joda.time.DateTime;

public class CallRequestAdapter extends ArrayAdapter {
    private final Context context;
    private final List<SolicitudLlamada> calls;

    public CallRequestAdapter(Context context, List<SolicitudLlamada> calls) {
        // Only the layout is passed up, so the base adapter's own storage stays empty; this is why
        // getCount and getItem are overridden below to read calls.
        super(context, R.layout.llar_solicitud_llamada_list_item);
        this.context = context;
        this.calls = calls;
    }

    static class CallViewHolder {
        protected TextView nameView;
        protected TextView dateView;
        protected TextView statusView;
    }

    public SolicitudLlamada getCall(int i) {
        return calls.get(i);
    }

    @Override
    public int getCount() {
        return calls.size();
    }

    @Override
    public Object getItem(int i) {
        return calls.get(i);
    }

    @Override
    public View getView(int i, View reusableView, ViewGroup parent) {
        CallViewHolder viewHolder;
        if (reusableView == null) {
            // The context given to the constructor must be an Activity here, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            reusableView = inflater.inflate(R.layout.llar_solicitud_llamada_list_item, null);
            viewHolder = new CallViewHolder();
            viewHolder.nameView = (TextView) reusableView.findViewById(R.id.nombreProfesional);
            viewHolder.dateView = (TextView) reusableView.findViewById(R.id.fechaSolicitud);
            viewHolder.statusView = (TextView) reusableView.findViewById(R.id.estadoLlamada);
            reusableView.setTag(viewHolder);
        } else {
            viewHolder = (CallViewHolder) reusableView.getTag();
        }
        SolicitudLlamada solicitudLlamada = calls.get(i);
        ApiProfesional apiProfesional = solicitudLlamada.getProfesional();
        ApiVideocallAppointment appointment = solicitudLlamada.getVideoCallAppointment();
        // The appointment must be non-null; its scheduled date is shown when set, otherwise its
        // creation date.
        DateTime dateFormatter = new DateTime(appointment.getDate() != null ? appointment.getDate() : appointment.getDateCreated());
        // A missing professional and an empty name both fall back to the pending-assignment text.
        viewHolder.nameView.setText(apiProfesional != null && !TextUtils.isEmpty(apiProfesional.getName()) ? apiProfesional.getName() : this.context.getString(R.string.pendiente_de_asignar_profesional));
        viewHolder.dateView.setText(dateFormatter.toString("dd/MM/yyyy HH:mm"));
        viewHolder.statusView.setText(solicitudLlamada.getEstadoLLamadaStr(this.context));
        return reusableView;
    }
}
