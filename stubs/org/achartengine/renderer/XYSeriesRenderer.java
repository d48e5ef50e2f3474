// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer (library not served): the look of one
// series; the members are those the app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1;
    private boolean pointsEnabled;
    private float pointSize = 3;
    private PointStyle pointShape = PointStyle.POINT;
    private FillOptions fill;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    /**
     * Values are never drawn in this stub, whereas AChartEngine writes each point's value beside
     * it when this is on.
     */
    public void setDisplayChartValues(boolean display) { }
    public void setPointsEnabled(boolean enabled) { this.pointsEnabled = enabled; }
    public boolean isPointsEnabled() { return pointsEnabled; }
    public void setPointShape(PointStyle shape) { this.pointShape = shape; }
    public PointStyle getPointShape() { return pointShape; }
    public void setStrokeStyle(int style) { }
    public void setPointSize(float size) { this.pointSize = size; }
    public float getPointSize() { return pointSize; }
    public void setFillOptions(FillOptions fill) { this.fill = fill; }
    public FillOptions getFillOptions() { return fill; }

    /** Fill of the area next to the line; the stand-in keeps the colour only. */
    public static class FillOptions {
        private final int type;
        private int color;

        public FillOptions(int type) { this.type = type; }
        public void setColor(int color) { this.color = color; }
        public int getColor() { return color; }
        public int getType() { return type; }
    }
    public void setShowLegendItem(boolean show) { }
    public void setDisplayChartValuesDistance(int distance) { }
    public void setPointStrokeWidth(float width) { }
    public void setFillPoints(boolean fill) { }
    public void setChartValuesTextAlign(android.graphics.Paint.Align align) { }
    public void setChartValuesSpacing(float spacing) { }
    public void setChartValuesTextSize(float size) { }
}
