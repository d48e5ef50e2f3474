/*
 * Creates a video-call appointment for one elder and returns the appointment the create call gives
 * back. It fails with ElderAccountNotConfiguredException when no account is set up.
 */
package app.request;

import com.fennerio.api.entities.ApiVideocallAppointment;

public class CreateAppointmentRequest extends ElderAccountRequest<ApiVideocallAppointment> {
    private String elderId;
    private ApiVideocallAppointment appointment;

    public CreateAppointmentRequest(String elderIds, ApiVideocallAppointment appointment) {
        super(ApiVideocallAppointment.class);
        elderId = elderIds;
        this.appointment = appointment;
    }

    @Override
    public ApiVideocallAppointment l()  {

        ApiVideocallAppointment created = this.getElderAccount().createVideocallAppointment(elderId, appointment);

        return  created;
    }


}
