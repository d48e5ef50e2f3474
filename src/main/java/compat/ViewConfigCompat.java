/*
 * Gives the pixel scroll factors for horizontal and vertical scrolling on any API level. From API
 * 26 the platform getters are used, and on API 25 a reflected getScaledScrollFactor is tried.
 * Otherwise, or if reflection fails, it returns the theme's listPreferredItemHeight in pixels, and
 * 0 when the theme lacks that attribute.
 */
package compat;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public final class ViewConfigCompat {
    public static final int DEFAULT = 0;
    private static Method scaledScrollFactorMethod;

    static {
        // The lookup runs only on API 25, so the method field stays null on every other level.
        if (Build.VERSION.SDK_INT == 25) {
            try {
                scaledScrollFactorMethod = ViewConfiguration.class.getDeclaredMethod("getScaledScrollFactor", new Class[0]);
            } catch (Exception e2) {
                Log.i("ViewConfigCompat", "Could not find method getScaledScrollFactor() on ViewConfiguration");
            }
        }
    }

    public static float getHorizontalScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return viewConfiguration.getScaledHorizontalScrollFactor();
        }
        return resolveScrollFactor(viewConfiguration, context);
    }

    public static float getVerticalScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return viewConfiguration.getScaledVerticalScrollFactor();
        }
        return resolveScrollFactor(viewConfiguration, context);
    }

    private static float resolveScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 25 && scaledScrollFactorMethod != null) {
            try {
                // The reflected getter returns an Integer, widened here to float; any reflection
                // failure falls through to the theme value.
                return (float) ((Integer) scaledScrollFactorMethod.invoke(viewConfiguration, new Object[0])).intValue();
            } catch (Exception e2) {
                Log.i("ViewConfigCompat", "Could not find method getScaledScrollFactor() on ViewConfiguration");
            }
        }
        TypedValue typedValue = new TypedValue();
        // Resolves the attribute through references and converts the dimension to pixels with the
        // display metrics; for example, a 64dp height at density 2.0 gives 128.0.
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true)) {
            return typedValue.getDimension(context.getResources().getDisplayMetrics());
        }
        return 0.0f;
    }
}
