/*
 * Lists an elder's devices and, when there is at least one, fetches the checks of the first
 * device. The checks are wrapped as a DeviceCheckList.
 */
package app.request;

import com.fennerio.api.entities.ApiDevice;

import account.ApiAccountFacade;
import app.text.StringHelper;
import normebex.DeviceCheckList;

import java.util.ArrayList;
import java.util.List;

public class TabletInfoRequest extends ElderAccountRequest<DeviceCheckList> {
    private String elderId;

    public TabletInfoRequest(String elderId) {
        super(DeviceCheckList.class);
        this.elderId = elderId;
    }

    @Override
    public DeviceCheckList l()  {
        // Starts as an empty list, so an elder with no devices gets an empty DeviceCheckList and
        // no second call is made.
        List checks = new ArrayList<>();
        ApiAccountFacade account = this.getElderAccount();
        List<ApiDevice> devices = account.listPersonDevices(elderId);
        if (devices.size() > 0) {
            checks = account.listDeviceChecks(devices.get(0).getId(), elderId);
        }
        DeviceCheckList list = new DeviceCheckList(checks);
        return list;
    }

    public String getCacheKey() {
        // Keyed by the prefix tablet.info.. and the elder id.
        return StringHelper.newBuilder("tablet.info..")
                .append(elderId)
                .toString();
    }
}
