package app.util3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.util.CrashReporter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AndroidUtils {
	/**
	 * Obtener el identificador de este dispositivo
	 *
	 * @return - El identificador de dispositivo
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Recolecta información acera del dispositivo
	 *
	 * Esta función toma los campos de la clase Build cuyo valor no es "unknown" y los inserta en un mapa.
	 * @return - Un mapa que contiene esta información.
	 */
	public static Map<String, String> getDeviceInfo() {
		Log.i("AndroidUtils", "Recopilando información del dispositivo.");
		Map<String,String> deviceInfo = new HashMap<String,String>();
		// Only public fields of Build are read; static fields need no instance, so get(null)
		// works.
		Field[] fields = Build.class.getFields();
		for (Field helper: fields) {
			try {
				// A field whose value is null throws here, and it is logged and skipped; the other
				// fields are still collected.
				if (!helper.get(null).toString().equals("unknown")) {
					deviceInfo.put(helper.getName(), helper.get(null).toString());
				}
			} catch (Exception exc) {
				CrashReporter.log("AndroidUtils",
								  "Error al obtener info del dispositivo en vinculación", exc);
			}
		}
		return deviceInfo;
	}

	/**
	 * Dar formato según locale a una fecha
	 *
	 * @param unformattedDate - Fecha en milisegundos
	 * @return - Devuelve la fecha formateada {@link String} MM/dd/yyyy HH:mm, o diferente según el locale.
	 */
	public static String formatDate(Long unformattedDate) {
		// The argument must not be null: toString on null throws before this check, and a Long
		// never gives an empty string.
		if (TextUtils.isEmpty(unformattedDate.toString())) {
			return "";
		}
		String dateFormatted = "";
		try {
			SimpleDateFormat desiredFormat = null;
			// Only locales whose name contains en_US get month first; all others get day first,
			// such as 31/12/2020 14:05.
			if (Locale.getDefault().toString().contains("en_US")) {
				desiredFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			} else {
				desiredFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			}
			dateFormatted = desiredFormat.format(new Date(unformattedDate));
		} catch (Exception e) {
			Log.e("AndroidUtils", "error parsing date");
		}
		return dateFormatted;
	}

	/**
	 * Obtener la versión de la aplicación tomada de los metadatos.
	 *
	 * @return {@link String}
	 */
	public static String getAppVersion(Context context) {
		String versionS = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Falls back to "0.0" only when the package cannot be found.
			versionS = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			versionS = "0.0";
			e1.printStackTrace();
		}
		return versionS;
	}

	/**
	 * Oculta el teclado del campo de texto tras 200 ms.
	 */
	public static void hideKeyboard(final EditText edittext, final Context context) {
		if (edittext == null || context == null) {
			return;
		}
		// The keyboard is hidden 200 ms later, so the window token is read when the task runs, not
		// now.
		edittext.postDelayed(new Runnable() {
			@Override public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			}
		}, 200);
	}

	/**
	 *Metodo que chequea la disponibilidad de connectividad con un movil.
	 *
	 * @param ctx Contexto de aplicacion.
	 *
	 * @return boolean Indico de disponibilidad.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		// Returns false when there is no active network, as well as when it is not connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Método que formatea un tamaño en bytes como GB, MB o KB.
	 */
	public static String formatSize(long size) {
		String adjunto = "";
		// Limits are strict and results are truncated: exactly 1073741824 bytes gives "1024 MB",
		// and 1500 bytes gives "1 KB"; anything under 1024 bytes gives "0 KB".
		if (size > 1073741824L) {
			adjunto = (size / 1073741824L) + " GB";
		} else if (size > 1048576L) {
			adjunto = (size / 1048576L) + " MB";
		} else {
			adjunto = (size / 1024L) + " KB";
		}
		return adjunto;
	}

	/**
	 * Da el foco al campo de texto y muestra el teclado tras 200 ms.
	 */
	public static void showKeyboard(final EditText edittext, final Context context) {
		if (edittext == null || context == null) {
			return;
		}
		// Focus is taken at once, and the keyboard is shown 200 ms later on the field's thread.
		edittext.requestFocus();
		edittext.postDelayed(new Runnable() {
			@Override public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edittext, 0);
			}
		}, 200);
	}

	/**
	 * Método para mostrar un toast personalizado según el texto y contexto.
	 */
	public static void showCustomToast(Context context, final String mensaje) {
		// A null context only logs; no toast is shown.
		if (context == null) {
			Log.e("AndroidUtils", "toastPersonalizado() - error.");
		} else {
			Toast toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.toast, null);

			TextView txtMensaje = (TextView) layout.findViewById(R.id.txtMensaje);
			txtMensaje.setText(mensaje);

			toast.setDuration(Toast.LENGTH_LONG);

			toast.setView(layout);
			toast.show();
		}
	}

	/**
	 * Shows the first view and hides the second, e.g. a form in place of its loading view.
	 */
	public static void switchViews(View shown, View hidden) {
		shown.setVisibility(View.VISIBLE);
		hidden.setVisibility(View.GONE);
	}
}
