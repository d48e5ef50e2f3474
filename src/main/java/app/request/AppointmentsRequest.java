/*
 * Lists one elder's video-call appointments through the configured account and wraps them as a
 * VideocallAppointmentList.
 */
package app.request;

import com.fennerio.api.entities.ApiVideocallAppointment;

import normebex.VideocallAppointmentList;

import java.text.MessageFormat;
import java.util.List;

public class AppointmentsRequest extends ElderAccountRequest<VideocallAppointmentList> {
    private String elderId;

    public AppointmentsRequest(String elderId) {
        super(VideocallAppointmentList.class);
        this.elderId = elderId;
    }

    @Override
    public VideocallAppointmentList l() {
        List<ApiVideocallAppointment> albums = this.getElderAccount().listVideocallAppointments(elderId);

        VideocallAppointmentList list = new VideocallAppointmentList(albums);
        return list;
    }

    public String getCacheKey() {
        // For elder e1 the key is videoCallAppointments_e1; the elder id is its only varying part.
        return  MessageFormat.format("videoCallAppointments_{0}",
                elderId);

    }

}
