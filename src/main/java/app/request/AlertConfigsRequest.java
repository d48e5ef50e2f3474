/*
 * Loads one elder's alert configurations through the configured account and wraps the returned
 * list as an AlertConfigList.
 */
package app.request;

import com.fennerio.api.entities.ApiAlertConfig;

import normebex.AlertConfigList;

import java.text.MessageFormat;
import java.util.List;

public class AlertConfigsRequest extends ElderAccountRequest<AlertConfigList> {
    private String elderId;


    public AlertConfigsRequest(String elderId) {
        super(AlertConfigList.class);
        this.elderId = elderId;

    }

    @Override
    public AlertConfigList l() {
        List<ApiAlertConfig> albums = this.getElderAccount().listAlertsConfig(elderId);

        AlertConfigList list = new AlertConfigList(albums);
        return list;
    }

    public String getCacheKey() {
        // The key is alertsConfig_ followed by the elder id, for example alertsConfig_e1 for elder
        // e1.
        return MessageFormat.format("alertsConfig_{0}",
                elderId);
    }
}
