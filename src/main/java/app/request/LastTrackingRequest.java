/*
 * Fetches the last tracking records of an elder's watch and returns the first, or null when none
 * come back.
 */
package app.request;

import com.fennerio.api.entities.devices.ApiDeviceTrack;

import app.text.StringHelper;

import java.util.List;

public class LastTrackingRequest extends ElderAccountRequest<ApiDeviceTrack> {
    private String elderId;

    public LastTrackingRequest(String elderId) {
        super(ApiDeviceTrack.class);
        this.elderId = elderId;
    }

    @Override
    public ApiDeviceTrack l()  {
        ApiDeviceTrack lastPosition = null;
        List<ApiDeviceTrack> tracks = this.getElderAccount().listWatchLastTracking(elderId);
        if (tracks != null && tracks.size() > 0) {
            lastPosition = tracks.get(0);
        }
        return lastPosition;
    }

    public String getCacheKey() {
        // The key is watch.lasttracking. followed by the elder id, so there is one key per elder.
        return
                StringHelper.newBuilder("watch.lasttracking.")
                        .append(elderId)
                        .toString();
    }
}
