/*
 * Edits the low and high warning and alert limits for each health measure. loadAlertConfigs
 * fetches the list from the server, and LoadAlertsListener stores it in alertConfigs and fills the
 * matching group of four fields. saveAlerts reads those fields back for each type present in
 * alertConfigs, so it depends on a load having finished. It sends the list only when every field
 * parses. SaveAlertsListener then clears the cached lists and closes the screen. invalidInput is
 * shared between saveAlerts and readFloat and is reset at the start of each save.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.listener.BaseRequestListener;
import normebex.AlertConfigList;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.ApiAlertConfig;
import com.octo.android.robospice.request.CachedSpiceRequest;

import app.request.AlertConfigsRequest;
import app.request.AlertConfigsSaveRequest;

public class ConfiguracionAlertasSalud extends ElderBaseActivity {

    LinearLayout configuracionAlertasPeso;
    EditText alertaBajaPeso;
    EditText advertenciaBajaPeso;
    EditText advertenciaAltaPeso;
    EditText alertAltaPeso;
    LinearLayout configuracionAlertasSistolica;
    EditText alertaBajaSistolica;
    EditText advertenciaBajaSistolica;
    EditText advertenciaAltaSistolica;
    EditText alertAltaSistolica;
    LinearLayout configuracionAlertasDiastolica;
    EditText alertaBajaDiastolica;
    EditText advertenciaBajaDiastolica;
    EditText advertenciaAltaDiastolica;
    EditText alertAltaDiastolica;
    LinearLayout configuracionAlertasFrecCardiaca;
    EditText alertaBajaCardiaca;
    EditText advertenciaBajaCardiaca;
    EditText advertenciaAltaCardiaca;
    EditText alertAltaCardiaca;
    LinearLayout configuracionAlertasTemperatura;
    EditText alertaBajaTemperatura;
    EditText advertenciaBajaTemperatura;
    EditText advertenciaAltaTemperatura;
    EditText alertAltaTemperatura;
    LinearLayout configuracionAlertasGlucosa;
    EditText alertaBajaGlucosa;
    EditText advertenciaBajaGlucosa;
    EditText advertenciaAltaGlucosa;
    EditText alertAltaGlucosa;
    LinearLayout configuracionAlertasInr;
    EditText alertaBajaInr;
    EditText advertenciaBajaInr;
    EditText advertenciaAltaInr;
    EditText alertAltaInr;
    LinearLayout configuracionAlertasColesterol;
    EditText alertaBajaColesterol;
    EditText advertenciaBajaColesterol;
    EditText advertenciaAltaColesterol;
    EditText alertAltaColesterol;
    LinearLayout configuracionAlertasOxigeno;
    EditText alertaBajaOxigeno;
    EditText advertenciaBajaOxigeno;
    EditText advertenciaAltaOxigeno;
    EditText alertAltaOxigeno;

    /**
     * Null until the first load succeeds; it decides which types saveAlerts sends and which panels
     * showAlertConfigs fills.
     */
    private AlertConfigList alertConfigs;

    /**
     * Set by readFloat when a field holds text that is not a number.
     */
    private boolean invalidInput;

    /**
     * Does nothing when isReady() returns false; otherwise it enables the up button and starts the
     * load.
     */
    void refreshAlerts() {
        if (!isReady()) {
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadAlertConfigs();
    }

    /**
     * Builds one entry per type present in the loaded list, reading the current field values, and
     * submits them unless a field is not a number. If nothing has loaded yet, an empty list is sent.
     */
    void saveAlerts() {
        AlertConfigList request = new AlertConfigList();
        // Reset here so a parse error from an earlier save does not block this one.
        invalidInput = false;
        if (alertConfigs != null) {
            for (ApiAlertConfig alert : alertConfigs) {
                ApiAlertConfig.Type type = alert.getType();
                // Entries with no type are skipped and are not sent. If a type appears twice, two
                // identical entries are built from the same four fields.
                if (type != null) {
                    switch (type) {
                        case WEIGHT:
                            // The fields are passed in the order warning high, warning low, alert
                            // high, alert low, matching buildAlertConfig's adviceHigh, adviceLow,
                            // alertHigh, alertLow; reordering them swaps thresholds on the server.
                            request.add(buildAlertConfig(ApiAlertConfig.Type.WEIGHT, advertenciaAltaPeso, advertenciaBajaPeso, alertAltaPeso, alertaBajaPeso));
                            break;
                        case BLOOD_PRESSURE_SIS:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.BLOOD_PRESSURE_SIS, advertenciaAltaSistolica, advertenciaBajaSistolica, alertAltaSistolica, alertaBajaSistolica));
                            break;
                        case BLOOD_PRESSURE_DIA:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.BLOOD_PRESSURE_DIA, advertenciaAltaDiastolica, advertenciaBajaDiastolica, alertAltaDiastolica, alertaBajaDiastolica));
                            break;
                        case HEART_RATE:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.HEART_RATE, advertenciaAltaCardiaca, advertenciaBajaCardiaca, alertAltaCardiaca, alertaBajaCardiaca));
                            break;
                        case TEMPERATURE:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.TEMPERATURE, advertenciaAltaTemperatura, advertenciaBajaTemperatura, alertAltaTemperatura, alertaBajaTemperatura));
                            break;
                        case GLUCOSE:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.GLUCOSE, advertenciaAltaGlucosa, advertenciaBajaGlucosa, alertAltaGlucosa, alertaBajaGlucosa));
                            break;
                        case INR:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.INR, advertenciaAltaInr, advertenciaBajaInr, alertAltaInr, alertaBajaInr));
                            break;
                        case CHOLESTEROL:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.CHOLESTEROL, advertenciaAltaColesterol, advertenciaBajaColesterol, alertAltaColesterol, alertaBajaColesterol));
                            break;
                        case BLOOD_OXYGEN:
                            request.add(buildAlertConfig(ApiAlertConfig.Type.BLOOD_OXYGEN, advertenciaAltaOxigeno, advertenciaBajaOxigeno, alertAltaOxigeno, alertaBajaOxigeno));
                            break;
                    }
                }
            }
        }

        // Every field has already been read by now, so each bad one carries its error mark; failed
        // fields read as 0, and returning here keeps those zeros from being sent.
        if (invalidInput) {
            return;
        }
        submitAlertConfigs(request);
    }

    /**
     * Writes each entry's four values as String.valueOf renders them and shows that type's panel;
     * panels for absent types keep the visibility the layout gives them. A repeated type
     * overwrites the earlier one's text. Reads alertConfigs, so it must run after the listener
     * stores the list.
     */
    public void showAlertConfigs() {
        for (ApiAlertConfig alert : alertConfigs) {
            ApiAlertConfig.Type type = alert.getType();
            if (type != null) {
                switch (type) {
                    case WEIGHT:
                        advertenciaAltaPeso.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaPeso.setText(String.valueOf(alert.getMinadv()));
                        alertAltaPeso.setText(String.valueOf(alert.getMax()));
                        alertaBajaPeso.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasPeso.setVisibility(View.VISIBLE);
                        break;
                    case BLOOD_PRESSURE_SIS:
                        advertenciaAltaSistolica.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaSistolica.setText(String.valueOf(alert.getMinadv()));
                        alertAltaSistolica.setText(String.valueOf(alert.getMax()));
                        alertaBajaSistolica.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasSistolica.setVisibility(View.VISIBLE);
                        break;
                    case BLOOD_PRESSURE_DIA:
                        advertenciaAltaDiastolica.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaDiastolica.setText(String.valueOf(alert.getMinadv()));
                        alertAltaDiastolica.setText(String.valueOf(alert.getMax()));
                        alertaBajaDiastolica.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasDiastolica.setVisibility(View.VISIBLE);
                        break;
                    case HEART_RATE:
                        advertenciaAltaCardiaca.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaCardiaca.setText(String.valueOf(alert.getMinadv()));
                        alertAltaCardiaca.setText(String.valueOf(alert.getMax()));
                        alertaBajaCardiaca.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasFrecCardiaca.setVisibility(View.VISIBLE);
                        break;
                    case TEMPERATURE:
                        advertenciaAltaTemperatura.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaTemperatura.setText(String.valueOf(alert.getMinadv()));
                        alertAltaTemperatura.setText(String.valueOf(alert.getMax()));
                        alertaBajaTemperatura.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasTemperatura.setVisibility(View.VISIBLE);
                        break;
                    case GLUCOSE:
                        advertenciaAltaGlucosa.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaGlucosa.setText(String.valueOf(alert.getMinadv()));
                        alertAltaGlucosa.setText(String.valueOf(alert.getMax()));
                        alertaBajaGlucosa.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasGlucosa.setVisibility(View.VISIBLE);
                        break;
                    case INR:
                        advertenciaAltaInr.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaInr.setText(String.valueOf(alert.getMinadv()));
                        alertAltaInr.setText(String.valueOf(alert.getMax()));
                        alertaBajaInr.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasInr.setVisibility(View.VISIBLE);
                        break;
                    case CHOLESTEROL:
                        advertenciaAltaColesterol.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaColesterol.setText(String.valueOf(alert.getMinadv()));
                        alertAltaColesterol.setText(String.valueOf(alert.getMax()));
                        alertaBajaColesterol.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasColesterol.setVisibility(View.VISIBLE);
                        break;
                    case BLOOD_OXYGEN:
                        advertenciaAltaOxigeno.setText(String.valueOf(alert.getMaxadv()));
                        advertenciaBajaOxigeno.setText(String.valueOf(alert.getMinadv()));
                        alertAltaOxigeno.setText(String.valueOf(alert.getMax()));
                        alertaBajaOxigeno.setText(String.valueOf(alert.getMin()));
                        configuracionAlertasOxigeno.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    private void loadAlertConfigs() {
        // The progress indicator is switched off only on a no-network error.
        setProgressBarIndeterminateVisibility(true);
        AlertConfigsRequest spiceRequest = new AlertConfigsRequest(syncAccountManager.getToken());
        // Cached under the request's own key for 1000 * 60 ms, that is 60 seconds, so a reload
        // within a minute can come from the cache unless a save has cleared it.
        spiceManager.execute(spiceRequest, spiceRequest.getCacheKey(), 1000 * 60, new LoadAlertsListener(this));
    }

    private void submitAlertConfigs(AlertConfigList configs) {
        AlertConfigsSaveRequest request = new AlertConfigsSaveRequest(syncAccountManager.getToken(), configs);
        // Wrapped with a null cache key, so the save is not tied to any cache entry.
        spiceManager.execute(new CachedSpiceRequest<>(request, null, 0L), new SaveAlertsListener(this));
    }

    /**
     * Empty text gives 0, so a blank field is saved as the value 0. A decimal comma, as a Spanish
     * keyboard types it, is read as a point. Unparsable text gives 0, marks the field with an error
     * and sets invalidInput.
     */
    private float readFloat(EditText field) {
        String value = field.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            try {
                // For example "36,6" becomes "36.6" and parses to 36.6f; "abc" throws and takes
                // the error path below.
                return Float.parseFloat(value.replace(',', '.'));
            } catch (Exception e) {
                Log.e("ElderBaseSherlockActivity", "stringValueToFloat - Error", e);
                invalidInput = true;
                field.setError("Valor no válido");
            }
        }
        return 0;
    }

    /**
     * Reads the four fields in the order warning high, warning low, alert high, alert low; any of
     * them may set invalidInput. The values go into the entry as typed, and no check is made that
     * the low limits sit below the high ones.
     */
    private ApiAlertConfig buildAlertConfig(ApiAlertConfig.Type type, EditText adviceHigh, EditText adviceLow, EditText alertHigh, EditText alertLow) {
        Log.d("ElderBaseSherlockActivity", "actualizando informacion alerta: " + type.toString());
        ApiAlertConfig alertConfig = new ApiAlertConfig();

        float maxAdv = readFloat(adviceHigh);
        float minAdv = readFloat(adviceLow);
        float max = readFloat(alertHigh);
        float min = readFloat(alertLow);

        alertConfig.setType(type);
        alertConfig.setMax(max);
        alertConfig.setMaxadv(maxAdv);
        alertConfig.setMin(min);
        alertConfig.setMinadv(minAdv);

        return alertConfig;
    }

    /**
     * Handles the save result. On success the screen closes; with no network only the progress
     * indicator is hidden and the screen stays open, so the user can press accept again.
     */
    private final class SaveAlertsListener extends BaseRequestListener {

        public SaveAlertsListener(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(Object result) {
            AlertConfigList list = (AlertConfigList) result;
            // Drops the cached lists before closing the screen.
            ConfiguracionAlertasSalud.this.spiceManager.removeDataFromCache(AlertConfigList.class);
            ConfiguracionAlertasSalud.this.finish();
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            ConfiguracionAlertasSalud.this.setProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * Handles the load result, and on no network hides the progress indicator and leaves the
     * fields empty.
     */
    private final class LoadAlertsListener extends BaseRequestListener {
        public LoadAlertsListener(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(Object result) {
            AlertConfigList list = (AlertConfigList) result;
            // Stored before showAlertConfigs runs, since that method and any later saveAlerts both
            // read this field.
            alertConfigs = list;
            showAlertConfigs();
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            ConfiguracionAlertasSalud.this.setProgressBarIndeterminateVisibility(false);
        }
    }

}
