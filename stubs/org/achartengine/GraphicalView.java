// Stand-in for AChartEngine's org.achartengine.GraphicalView (library not served): a View that draws its chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.TimeChart;

/**
 * No touch handling here, so no pan or zoom, unlike AChartEngine's view.
 */
public class GraphicalView extends View {
    private final TimeChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, TimeChart chart) {
        super(context);
        this.chart = chart;
    }

    public TimeChart getChart() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }
}
