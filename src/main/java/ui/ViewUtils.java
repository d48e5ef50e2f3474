/*
 * Gathers unrelated static helpers with no shared state: two 16-bit checksums over a byte prefix,
 * a Kotlin runtime version probe, an external-storage directory creator, a layout-direction check,
 * a mapping from int codes to PorterDuff modes, an animator helper, and a tint filter builder.
 */
package ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.List;

import app.text.StringHelper;
import compat.LayoutSupport;
import kotlin.KotlinVersion;

public final class ViewUtils {

    /**
     * Byte-wise CRC-16 CCITT update (polynomial 0x1021), processing the first length bytes; length
     * above data.length throws.
     */
    public static int crc16WithSeed(byte[] data, int length, int crc) {

        // A seed of 0 starts from 0xFFFF, so passing 0 or 0xFFFF gives the same result, and a
        // running value of exactly 0 restarts rather than continues.
        if (crc == 0) {
            crc = 0xFFFF;
        }

        for (int i = 0; i < length; i++) {
            crc = (((crc << 8) | ((crc >> 8) & 0xff)) & 0xffff) ^ (data[i] & 0xff);
            crc ^= (crc & 0xff) >> 4;
            crc = (crc ^ (((crc << 8) << 4) & 0xffff)) & 0xffff;
            crc = (crc ^ (((crc & 0xff) << 4) << 1)) & 0xffff;
        }

        return crc;
    }

    /**
     * XORs the first length bytes together, so the result never exceeds 0xFF; {0x12, 0x34} gives
     * 0x26.
     */
    public static int crc16(byte[] data, int length) {

        int crc = 0;

        for (int i = 0; i < length; i++) {
            crc = (crc ^ (data[i] & 0xff)) & 0xffff;
        }
        return crc;
    }

    /**
     * Get the version of Kotlin the application is using or null if the dependencies are not found.
     */
    public static String getKotlinVersion() {
        // KotlinVersion fails to load when the Kotlin library is absent, raising
        // NoClassDefFoundError instead of an exception.
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            // No Kotlin
        }
        return null;
    }

    /**
     * Appends dir to the external storage root, creates the directory with any missing parents if
     * absent, and returns its absolute path.
     */
    public static String getExternalDir(String dir) {
        File file = new File(StringHelper.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()
                .getAbsolutePath()), File.separator, dir));
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * Checks to see if the View is in RTL mode.
     *
     * @return true if the current layout direction is RTL
     */
    public static boolean isRtl(View view) {
        // Reading the field makes sure LayoutSupport is initialized.
        int initFlag = LayoutSupport.initFlag;
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Unlisted codes fall back to defaultMode: 14 gives MULTIPLY, 7 gives defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(
            int val, PorterDuff.Mode defaultMode) {
        switch (val) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Adds an empty animator lasting as long as the longest animator to the list and then plays them all together.
     */
    public static void playTogetherWithDelay(
            AnimatorSet animatorSet, List<Animator> animatorList) {
        // Example: animators with delay 100 and duration 300, and delay 0 and duration 500, give
        // 500; an empty list gives a zero-length animator.
        long maxDuration = 0;
        int animatorCount = animatorList.size();
        for (int count = 0; count < animatorCount; count++) {
            Animator anim = animatorList.get(count);
            maxDuration = Math.max(maxDuration, anim.getStartDelay() + anim.getDuration());
        }
        ValueAnimator delayAnim = ValueAnimator.ofInt(0, 0);
        delayAnim.setDuration(maxDuration);
        // Mutates the caller's list, which must allow insertion; the padding animator goes first.
        animatorList.add(0, delayAnim);
        animatorSet.playTogether(animatorList);
    }

    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable,
            ColorStateList tint,
            PorterDuff.Mode tintMode) {
        // A missing tint or mode means no filter at all.
        if (tint == null || tintMode == null) {
            return null;
        }
        // Picks the tint for the drawable's current state, falling back to transparent.
        final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
