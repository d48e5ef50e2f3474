package app.request;

import com.fennerio.api.entities.ApiVideocallAppointment;

public class VideocallAppointmentQueryRequest extends ElderAccountRequest<ApiVideocallAppointment> {
    private String elderId;
    private long timestamp;

    public VideocallAppointmentQueryRequest(String elderId, long timestamp) {
        super(ApiVideocallAppointment.class);
        this.elderId = elderId;
        this.timestamp = timestamp;
    }

    /**
     * Looks up a single appointment for the elder by timestamp, which is passed through unchanged.
     */
    @Override
    public ApiVideocallAppointment l()  {

        ApiVideocallAppointment albums= this.getElderAccount().cancelVideocallAppointment(elderId,timestamp);

        return albums;
    }


}
