// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (library not served): the
// renderers of all series and the axis ranges and colours the app sets; other settings are accepted and unused.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int marginsColor = Color.WHITE;
    private int axesColor = Color.GRAY;
    private int[] margins = {20, 30, 10, 20};
    private boolean showGrid;

    public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    /**
     * The scale index is ignored, so all scales share one range, unlike AChartEngine, which keeps
     * a range for each scale.
     */
    public void setXAxisMin(double v, int scale) { xMin = v; }
    public void setXAxisMax(double v, int scale) { xMax = v; }
    public void setYAxisMin(double v, int scale) { yMin = v; }
    public void setYAxisMax(double v, int scale) { yMax = v; }
    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }

    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    /**
     * The flag is stored but never drawn; AChartEngine draws grid lines when it is set.
     */
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }

    public void setPanEnabled(boolean x, boolean y) { }
    public void setZoomEnabled(boolean x, boolean y) { }
    public void setShowCustomTextGrid(boolean show) { }
    public void setShowLegend(boolean show) { }
    public void setMarginSize(int size) { }
    public void setLabelsTextSize(float size) { }
    public void setAxisTitleTextSize(float size) { }
    public void setLegendTextSize(float size) { }
    public void setPointSize(float size) { }
    public void setXLabelsAlign(Paint.Align align, int scale) { }
    public void setXLabelsColor(int color) { }
    public void setYLabelsColor(int scale, int color) { }
    public void setLabelsColor(int color) { }
    public void setApplyBackgroundColor(boolean apply) { }
    public void setLegendHeight(int height) { }
    public void setFitLegend(boolean fit) { }
    public void setXLabelsPadding(float padding) { }
    public void setYLabelsPadding(float padding) { }
    public void setYLabelsAlign(Paint.Align align, int scale) { }
}
