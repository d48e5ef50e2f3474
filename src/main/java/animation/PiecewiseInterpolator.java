package animation;

import android.view.animation.Interpolator;

import app.text.StringHelper;

/**
 * Superclass for an interpolator that interpolates between a set of equal-length piecewise
 * segments. Each constant represents a single value which is equally spaced in the total range.
 */
abstract class PiecewiseInterpolator implements Interpolator {
    /**
     * Width of one segment on the 0..1 input axis; with five values it is 0.25. Two or more values
     * are needed, since one value makes this a division by zero.
     */
    private final float stepSize;
    private final float[] values;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1f / (values.length - 1);
    }

    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // Index of the segment that holds input, capped at length-2 so position+1 stays in bounds.
        // With five values, input 0.6 gives position 2.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantizedInput = position * stepSize;
        // Offset into the segment; diff / stepSize scales it to 0..1, so input 0.6 with step 0.25
        // gives 0.1 / 0.25 = 0.4.
        float diff = input - quantizedInput;
        return StringHelper.lerp(this.values[position + 1], this.values[position], diff / stepSize, this.values[position]);
    }
}
