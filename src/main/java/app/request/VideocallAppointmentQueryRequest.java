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
     * Cancels the elder's appointment at the timestamp, which is passed through unchanged; its
     * callers are the cancel listeners.
     */
    @Override
    public ApiVideocallAppointment l()  {

        ApiVideocallAppointment albums= this.getElderAccount().cancelVideocallAppointment(elderId,timestamp);

        return albums;
    }


}
