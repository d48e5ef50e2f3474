/*
 * Sets up the Hawk store at most once per process, guarded by its built state.
 */
package startup;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * Starts the context-bound store (Hawk) that the account's logout clears.
 */
public final class ContextInitializer {

    private ContextInitializer() {
    }

    public static void initialize(Context context) {
        // Without this check, every repeated call, such as one per new test application, would
        // build Hawk again.
        if (!Hawk.isBuilt()) {
            Hawk.init(context).build();
        }
    }
}
