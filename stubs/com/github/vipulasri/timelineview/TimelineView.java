package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the timelineview library (com.github.vipulasri.timelineview), which the
 * registries here do not serve. Written from its callers only: a vertical line split around a
 * round marker. e(color, viewType) colours the line above the marker, d(color, viewType) the line
 * below it, and a() returns the marker drawable (callers tint it with setColorFilter).
 */
public class TimelineView extends View {

    private final Paint startLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable marker = new GradientDrawable();
    private final float density;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        startLinePaint.setColor(Color.GRAY);
        endLinePaint.setColor(Color.GRAY);
        startLinePaint.setStrokeWidth(2 * density);
        endLinePaint.setStrokeWidth(2 * density);
        marker.setShape(GradientDrawable.OVAL);
        marker.setColor(Color.GRAY);
        marker.setCallback(this);
    }

    /** Colour of the line above the marker. */
    public void e(int color, int viewType) {
        startLinePaint.setColor(color);
        invalidate();
    }

    /** Colour of the line below the marker. */
    public void d(int color, int viewType) {
        endLinePaint.setColor(color);
        invalidate();
    }

    /** The marker drawn at the centre of the line. */
    public Drawable a() {
        return marker;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == marker || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = getHeight() / 2f;
        int radius = Math.round(Math.min(right - left, 16 * density) / 2f);
        canvas.drawLine(centerX, 0, centerX, centerY - radius, startLinePaint);
        canvas.drawLine(centerX, centerY + radius, centerX, getHeight(), endLinePaint);
        marker.setBounds(Math.round(centerX) - radius, Math.round(centerY) - radius,
                Math.round(centerX) + radius, Math.round(centerY) + radius);
        marker.draw(canvas);
    }
}
