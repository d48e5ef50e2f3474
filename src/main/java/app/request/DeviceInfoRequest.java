/*
 * Fetches an elder's watches and returns only the first one, or null when the list is null or
 * empty.
 */
package app.request;

import com.fennerio.api.entities.devices.ApiDevice;

import app.text.StringHelper;

import java.util.List;

public class DeviceInfoRequest extends ElderAccountRequest<ApiDevice> {
    private String elderId;

    public DeviceInfoRequest(String elderId) {
        super(ApiDevice.class);
        this.elderId = elderId;
    }

    @Override
    public ApiDevice l()  {
        ApiDevice device = null;
        List<ApiDevice> devices = this.getElderAccount().listPersonWatches(elderId);
        if (devices != null && devices.size() > 0) {
            device = devices.get(0);
        }
        return device;
    }

    public String getCacheKey() {
        // Keyed by the prefix watch.. followed by the elder id, which keeps it apart from the
        // watch.lasttracking. key.
        return
                StringHelper.newBuilder("watch..")
                        .append(elderId)
                        .toString();
    }
}
