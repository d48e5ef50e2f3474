/*
 * Derives a two-state selector from an existing ColorStateList. The selected state takes the
 * source's selected+pressed color, and every other state takes its pressed color. Each of these
 * colors has its alpha doubled, capped at 255.
 */
package app.colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public class SelectorColorFactory {
    private final static int[] statePressed = new int[]{android.R.attr.state_pressed};
    private final static int[] hoveredFocused = new int[]{android.R.attr.state_hovered, android.R.attr.state_focused};
    private final static int[] focused = new int[]{android.R.attr.state_focused};
    private final static int[] hovered = new int[]{android.R.attr.state_hovered};
    private final static int[] selectedPressed =              new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    private final static int[] selectedHoveredFocused =       new int[]{android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
    private final static int[] selectedFocused =              new int[]{android.R.attr.state_selected, android.R.attr.state_focused};
    private final static int[] selectedHovered =              new int[]{android.R.attr.state_selected, android.R.attr.state_hovered};
    private final static int[] selected =                     new int[]{android.R.attr.state_selected};

    public static ColorStateList createSelectorColors(ColorStateList colorStateList) {

        // ColorStateList uses the first spec that matches, so selected must come before
        // StateSet.NOTHING, which matches any state and acts as the fallback.
        return new ColorStateList(
                new int[][]{
                    selected,
                    StateSet.NOTHING,
                },
                new int[]{
                    getStateColor(colorStateList, selectedPressed),
                    getStateColor(colorStateList, statePressed),
                }
        );
    }

    /**
     * Looks up stateSpec in the source list, falling back to its default color; a null source
     * yields 0, whose alpha stays 0. The alpha is then doubled and clamped: alpha 64 becomes 128,
     * while alpha 200 becomes 255 rather than 400. RGB is kept.
     */
    private static int getStateColor(ColorStateList colorStateList, int[] stateSpec) {
        final int color;
        if (colorStateList != null) {
            final int defaultColor = colorStateList.getDefaultColor();
            color = colorStateList.getColorForState(stateSpec, defaultColor);
        } else {
            color = 0;
        }

        return ColorUtils.setAlphaComponent(
                color, Math.min(
                Color.alpha(color)
                        * 2, 255));
    }

}
