package startup;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;

/**
 * Sets up the app-wide stores at start: Hawk (unread counts and other small values) and the image
 * loader.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        Hawk.init(context).build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
}
