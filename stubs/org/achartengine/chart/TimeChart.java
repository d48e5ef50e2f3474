// Stand-in for AChartEngine's org.achartengine.chart.TimeChart (library not served): draws each series as a
// plain polyline in its renderer's colour inside the renderer's axis ranges, with the axes; no labels.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TimeChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private String dateFormat;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * The format is only stored and nothing reads it, whereas AChartEngine's TimeChart formats its
     * x-axis date labels with it.
     */
    public void setDateFormat(String format) { this.dateFormat = format; }
    public String getDateFormat() { return dateFormat; }
    public XYMultipleSeriesDataset getDataset() { return dataset; }
    public XYMultipleSeriesRenderer getRenderer() { return renderer; }

    /** Draws the chart in the given box and returns the number of line segments drawn. */
    public int draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.getMargins();
        paint.setColor(renderer.getMarginsColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
        float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        double[] range = range();
        double dx = range[1] - range[0] == 0 ? 1 : range[1] - range[0];
        double dy = range[3] - range[2] == 0 ? 1 : range[3] - range[2];
        int segments = 0;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(i);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            float px = 0, py = 0;
            for (int k = 0; k < s.getItemCount(); k++) {
                float cx = (float) (left + (s.getX(k) - range[0]) / dx * (right - left));
                float cy = (float) (bottom - (s.getY(k) - range[2]) / dy * (bottom - top));
                if (k > 0) {
                    canvas.drawLine(px, py, cx, cy, paint);
                    segments++;
                }
                // Every point is a circle whatever point shape is set, unlike AChartEngine, which
                // draws the renderer's PointStyle.
                if (r.isPointsEnabled()) {
                    canvas.drawCircle(cx, cy, r.getPointSize(), paint);
                }
                px = cx;
                py = cy;
            }
        }
        // AChartEngine's draw returns nothing; this count exists only in the stub.
        return segments;
    }

    /** Axis ranges set on the renderer, else those of the data: {xMin, xMax, yMin, yMax}. */
    private double[] range() {
        double[] r = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
        double[] d = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                d[0] = Math.min(d[0], s.getX(k));
                d[1] = Math.max(d[1], s.getX(k));
                d[2] = Math.min(d[2], s.getY(k));
                d[3] = Math.max(d[3], s.getY(k));
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(r[i])) {
                r[i] = d[i];
            }
        }
        return r;
    }
}
