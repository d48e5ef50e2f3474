/*
 * Small dialog helpers and callback interfaces; showDialog delegates to DialogBuilder with null as
 * its last argument.
 */
package app.util;

import android.content.Context;

public class DialogUtils {

    public static boolean isEmpty(CharSequence str) {
        // Treats null and zero length alike, returning true for both.
        return (str == null) || (str.length() == 0);
    }

    public static void showDialog(Context context, String title, String message) {
        new DialogBuilder().show(context, title, message, null);
    }

    public static interface ActionListener {
    }

    public interface ErrorHandler {

    }

    public interface RequestCallback {

        void onFailure(Throwable exception);

        void onComplete();
    }
}
