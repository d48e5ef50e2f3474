/*
 * Sends an elder's alert configurations, as an ApiAlertConfig array, to saveAlertsConfig and wraps
 * what comes back as an AlertConfigList.
 */
package app.request;

import com.fennerio.api.entities.ApiAlertConfig;

import normebex.AlertConfigList;

import java.util.List;

public class AlertConfigsSaveRequest extends ElderAccountRequest<AlertConfigList> {
    private String elderId;
    private AlertConfigList alertConfigs;

    public AlertConfigsSaveRequest(String elderId, AlertConfigList alertConfigs) {
        super(AlertConfigList.class);
        this.elderId = elderId;
        this.alertConfigs = alertConfigs;
    }

    @Override
    public AlertConfigList l()  {
       ApiAlertConfig[] devises = new ApiAlertConfig[0];
        // The returned list comes from the save call rather than from the configs passed in.
        List<ApiAlertConfig> items=this.getElderAccount().saveAlertsConfig(elderId, this.alertConfigs.toArray(devises));
        AlertConfigList list = new AlertConfigList(items);
        return list;
    }
}
