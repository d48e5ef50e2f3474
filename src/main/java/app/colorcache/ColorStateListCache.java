/*
 * Resolves a ColorStateList for a resource id. On API 23 and up it defers straight to
 * Context.getColorStateList. Below that it keeps a per-context cache keyed by resource id, and
 * each entry records the Configuration it was built under. A hit is returned only while that
 * configuration still equals the current one; otherwise the entry is dropped. A miss reads the
 * resource into a per-thread TypedValue, inflates XML selectors through
 * ColorStateListInflaterCompat and caches the result. Plain color ints and failed inflations go to
 * the framework call instead. All map access happens under cacheLock.
 */
package app.colorcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {
    /**
     * Reused so a lookup does not allocate a TypedValue each time; being per-thread, it can be
     * filled outside cacheLock without two threads sharing one instance.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Weak keys let a Context's entries go away once the context is otherwise unreachable;
     * WeakHashMap is not thread-safe, which is why every access holds cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> entriesByContext = new WeakHashMap<>(0);

    private static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        ColorStateList cachedColorStateList = null;
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = entriesByContext.get(context);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // If the cache entry configuration matches the current one, return it
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        cachedColorStateList = entry.colorStateList;
                    } else {
                        // Otherwise remove the entry for this resource id
                        entries.remove(resId);
                    }
                }
            }
        }

        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }

        Resources resources = context.getResources();
        TypedValue value = typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }
        // Passing true resolves references, so value.type describes the final value rather than a
        // reference to it.
        resources.getValue(resId, value, true);
        ColorStateList colorStateList = null;

        // Check whether the value is a plain color int
        final boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;

        // Only non-color values are parsed as XML; a plain color int skips inflation and caching
        // and is served by the framework call at the end.
        if (!isColorInt) {
            resources = context.getResources();
            XmlResourceParser parser = resources.getXml(resId);
            try {
                colorStateList = ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
            } catch (Exception e) {
                // Swallowing the error leaves colorStateList null, so the framework fallback below
                // gets the same resource id.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }

        if (colorStateList != null) {
            synchronized (cacheLock) {
                SparseArray<CacheEntry> entries = entriesByContext.get(context);
                if (entries == null) {
                    entries = new SparseArray<>();
                    entriesByContext.put(context, entries);
                }
                // The entry stores the configuration at insert time; a later lookup under a
                // different configuration removes it and inflates again.
                entries.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
            }
            return colorStateList;
        }

        // Reached for color ints and failed inflations; these results are not cached.
        return Build.VERSION.SDK_INT >= 23 ? context.getColorStateList(resId)
                : context.getResources().getColorStateList(resId);
    }


    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    /**
     * Pairs an inflated list with the Configuration it was resolved under, so that stale entries
     * can be detected.
     */
    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList c, Configuration config) {
            colorStateList = c;
            configuration = config;
        }
    }
}
