/*
 * Keeps one random UUID per installation in shared preferences, creating and storing it on the
 * first request. It also exposes a static map of handler threads shared across callers.
 */
package tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientRegistry {

	public static Map<String, HandlerThread> handlerThreads = new HashMap<>();

	public static String getApplicationUuid(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences settings = context.getSharedPreferences("Omronhealthcare Firestore Rest Api", 0);
		String uuidKey = "ApplicationUUID";
		String applicationUuid = settings.getString(uuidKey, null);
		// apply writes asynchronously, and the new value is returned at once, so the value read
		// back later matches it.
		if (applicationUuid == null) {
			applicationUuid = UUID.randomUUID().toString();
			settings.edit().putString(uuidKey, applicationUuid).apply();
		}
		return applicationUuid;
	}
}
