/*
 * Binds medical services to list rows showing a title, start and end dates and a status label
 * chosen by the service's status. It keeps its own list and overrides count and item lookups to
 * read it. getView inflates and caches the row views once in a holder tag, then sets the title
 * from the service type and branches on status: active rows show both dates, ended rows hide them,
 * and ordered rows show only the creation date.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;

import java.util.List;

import app.settings.AlertConfigUtils;
import app.text.StringHelper;
import org.joda.time.DateTime;

public class MedicalServiceAdapter extends ArrayAdapter {
    private final Context context;
    private final List<ApiMedicalService> services;

    public MedicalServiceAdapter(Context context, List<ApiMedicalService> services) {
        // The list is not given to ArrayAdapter, so its base storage stays empty and getCount and
        // getItem must read services instead.
        super(context, R.layout.llar_servicios_list_item);
        this.context = context;
        this.services = services;
    }

    static class ServiceViewHolder {
        protected TextView nameView;
        protected TextView startView;
        protected TextView endView;
        protected TextView statusView;
    }

    public ApiMedicalService getService(int i) {
        return services.get(i);
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int i) {
        return services.get(i);
    }

    @Override
    public View getView(int i, View reusableView, ViewGroup parent) {
        ServiceViewHolder viewHolder;
        if (reusableView == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            reusableView = inflater.inflate(R.layout.llar_servicios_list_item, null);
            viewHolder = new ServiceViewHolder();
            viewHolder.nameView = (TextView) reusableView.findViewById(R.id.nombre);
            TextView descriptionView = (TextView) reusableView.findViewById(R.id.descripcion);
            viewHolder.startView = (TextView) reusableView.findViewById(R.id.fechIni);
            viewHolder.endView = (TextView) reusableView.findViewById(R.id.fechFin);
            viewHolder.statusView = (TextView) reusableView.findViewById(R.id.estado);
            reusableView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceViewHolder) reusableView.getTag();
        }
        ApiMedicalService apiMedicalService = services.get(i);
        viewHolder.nameView.setText(AlertConfigUtils.getServiceTitle(context, apiMedicalService.getMedicalServiceType()));

        // The status must be non-null, since equals is called on it.
        if (apiMedicalService.getStatus().equals(ApiMedicalService.MedicalServiceStatusType.ACTIVE)) {
            // Visibility is set again on every bind because a recycled row may have had these
            // views hidden by the ended or ordered branch.
            viewHolder.startView.setVisibility(View.VISIBLE);
            viewHolder.endView.setVisibility(View.VISIBLE);
            // With no activation date, the start view is left blank; the end date below behaves
            // the same.
            if (apiMedicalService.getActivationDate() != null) {
                // The activation date's milliseconds become a Joda DateTime formatted as
                // day/month/year with no time, which is then slotted into the start-of-service
                // string.
                viewHolder.startView.setText(context.getString(R.string.inicio_servicio, new DateTime(apiMedicalService.getActivationDate().getTime()).toString("dd/MM/yyyy")));
            } else {
                viewHolder.startView.setText("");
            }
            if (apiMedicalService.getEndDate() != null) {
                viewHolder.endView.setText(context.getString(R.string.fin_servicio, new DateTime(apiMedicalService.getEndDate().getTime()).toString("dd/MM/yyyy")));
            } else {
                viewHolder.endView.setText("");
            }
            viewHolder.statusView.setText("Contratado");
        } else if (apiMedicalService.getStatus().equals(ApiMedicalService.MedicalServiceStatusType.ENDED)) {
            // Ended services hide both dates, so only the title and status label remain.
            viewHolder.startView.setVisibility(View.GONE);
            viewHolder.endView.setVisibility(View.GONE);
            viewHolder.statusView.setText("No contratado");
        } else if (apiMedicalService.getStatus().equals(ApiMedicalService.MedicalServiceStatusType.ORDERED)) {
            viewHolder.startView.setVisibility(View.VISIBLE);
            // Ordered services reuse the start view to show the creation date after a fixed
            // prefix; the creation date must be non-null here.
            viewHolder.startView.setText(StringHelper.newBuilder("Fecha: ").append(new DateTime(apiMedicalService.getDateCreated().getTime()).toString("dd/MM/yyyy")).toString());
            viewHolder.endView.setVisibility(View.GONE);
            viewHolder.statusView.setText("Pedido");
        }
        return reusableView;
    }
}
