/*
 * Lazily creates one shared AppConfig from the first context given and returns it on every later
 * call.
 */
package app.config2;

import android.content.Context;

public class ManagerProvider {

    private static AppConfig instance;

    public static synchronized BleManagerWrapper getInstance(Context appContext) {

        if (instance == null) {

            instance = new AppConfig(appContext);
        }

        return instance;

    }

}
