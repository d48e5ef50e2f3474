/*
 * Lookup helpers for alert configurations and medical service titles.
 */
package app.settings;

import android.content.Context;

import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;

import java.util.List;

/**
 * Utilidades relativas a las configuraciones de alarmas
 */
public class AlertConfigUtils {
	
	/**
	 * Returns the first alert whose type equals alertType, skipping entries with a null type;
	 * returns null for a null or empty list or when nothing matches.
	 */
	public static ApiAlertConfig findAlertConfig(List<ApiAlertConfig> alarms, ApiAlertConfig.Type alertType) {
		if (alarms != null && alarms.size() > 0) {
			for (ApiAlertConfig alert : alarms) {
				if (alert.getType() != null && alert.getType().equals(alertType)) {
					return alert;
				}
			}
		}
		return null;
	}
	
	/**
	 * Maps the first three service types by position to their string resources; any other position
	 * gives an empty string, and a null type throws.
	 */
	public static String getServiceTitle(Context context, ApiMedicalService.MedicalServiceType type) {
		switch (type.ordinal()) {
			case 0:
				return context.getString(R.string.monitorizacion_salud);
			case 1:
				return context.getString(R.string.atencion_farmaceutica);
			case 2:
				return context.getString(R.string.ayuda_presencial);
		}
		return "";
	}
}
