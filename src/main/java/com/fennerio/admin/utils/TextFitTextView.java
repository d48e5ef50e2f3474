package com.fennerio.admin.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This class is a TextView that dynamically changes the text size
 * to fit the container.
 */
public class TextFitTextView extends TextView {

    // Attributes
    private boolean needsResize = false; //Indicada si el texto requiere ser reajustado
    /**
     * Base size in pixels that the fitting starts from; it is reset by every setTextSize call.
     */
    private float originalTextSize;
    private float maxTextSize = 0;
    /**
     * Floor in pixels; text that still does not fit at this size is ellipsized.
     */
    private float minTextSize = 20;

    // These are the spacing attributes for StaticLayout
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private boolean ellipsizeEnabled = true;

    public TextFitTextView(Context context) {
        this(context, null);
    }

    public TextFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TextFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize();
    }

    /**
     * Sets the paint's size as a side effect, so the paint keeps the last measured size.
     */
    private int measureTextHeight(CharSequence text, TextPaint textPaint, int textWidth, float textSize) {
        textPaint.setTextSize(textSize);

        StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true);

        return staticLayout.getHeight();
    }

    /**
     * If the text view size changed, set the force resize flag to true.
     *
     * @param w    The new width.
     * @param h    The new height.
     * @param oldw The old width.
     * @param oldh The old height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }


    /**
     * If the text changed, set the force resize flag to true.
     *
     * @param text     New text.
     * @param start    Start of the modified text.
     * @param lengthBefore Length of modification.
     * @param lengthAfter  New length of modified text.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        needsResize = true;
        if (originalTextSize > 0) {
            // Goes back to the base size on every text change, so new text can grow again rather
            // than keep a shrunken size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    /**
     * When layout has changed, if needed resize the text to fit.
     *
     * @param changed    Has changed.
     * @param left       Left position.
     * @param top        Top position.
     * @param right      Right position.
     * @param bottom     Bottom position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Space inside the compound padding, which is the area the text has to fit in.
            int widthAvailable = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightAvailable = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            CharSequence text = getText();
            if (text != null && text.length() != 0 && heightAvailable > 0 &&
                    widthAvailable > 0 && originalTextSize != 0) {

                TextPaint textPaint = getPaint();
                float currentTextSize = textPaint.getTextSize();
                float initTextSize = originalTextSize;

                if (maxTextSize > 0)
                    initTextSize = Math.min(originalTextSize, maxTextSize);

                int requiredTextHeight = measureTextHeight(text, textPaint, widthAvailable, initTextSize);

                // Shrinks in 2 px steps without going below the minimum; for example, 30 with a
                // minimum of 20 tries 28, 26, 24, 22 and 20.
                while (requiredTextHeight > heightAvailable &&
                        (minTextSize < initTextSize)) {
                    initTextSize = Math.max(initTextSize - 2, minTextSize);
                    requiredTextHeight = measureTextHeight(text, textPaint, widthAvailable, initTextSize);
                }

                // Make ellipsize
                if (ellipsizeEnabled && initTextSize == minTextSize && requiredTextHeight > heightAvailable) {
                    StaticLayout staticLayout = new StaticLayout(text, textPaint, (widthAvailable), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
                    if (staticLayout.getLineCount() > 0) {
                        // Last line before the ellipsized line.
                        int lastLine = staticLayout.getLineForVertical(heightAvailable) - 1;

                        if (lastLine < 0) {
                            // Clearing the text triggers onTextChanged, which sets needsResize
                            // again and resets the size.
                            setText("");
                        } else {
                            int start = staticLayout.getLineStart(lastLine);
                            int end = staticLayout.getLineEnd(lastLine);
                            float lineWidth = staticLayout.getLineWidth(lastLine);
                            float ellipseWidth = textPaint.measureText("...");

                            // Trim characters off until we have enough room to draw the ellipsis
                            while (widthAvailable < lineWidth + ellipseWidth) {
                                // Removes one character from the end of the line on each pass and
                                // measures again until the text plus "..." fits.
                                lineWidth = textPaint.measureText(text.subSequence(start, --end + 1).toString());
                            }
                            setText(text.subSequence(0, end) + "...");


                        }
                    }
                }

                // Apply the final text size and the stored line spacing
                textPaint.setTextSize(currentTextSize);
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, initTextSize);
                // Does not change the spacing; it calls the override, which stores the same values
                // back.
                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);


                needsResize = false;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Read back in pixels whatever unit was passed, so originalTextSize is always in pixels.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }
}
