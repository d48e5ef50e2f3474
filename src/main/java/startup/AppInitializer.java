/*
 * Runs the app-wide library setup once at application start: first the key-value store through
 * ContextInitializer, then the image loader with its default configuration.
 */
package startup;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the app-wide stores at application start: Hawk and the image loader that the screens
 * show pictures with.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        // The store's own guard means repeated init calls do not rebuild it.
        ContextInitializer.initialize(context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
}
