/*
 * Describes a source that returns a token asynchronously as a Task, returns an id directly, and
 * accepts listeners called through onTokenChanged.
 */
package app.tokens;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface TokenSource {
    @KeepForSdk
    Task<String> getToken();

    @KeepForSdk
    void addTokenListener(TokenListener tokenListener);

    @KeepForSdk
    String getId();

    @KeepForSdk
    interface TokenListener {
        @KeepForSdk
        void onTokenChanged(String str);
    }
}
