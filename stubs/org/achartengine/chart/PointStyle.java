// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (library not served).
package org.achartengine.chart;

/**
 * AChartEngine has more point styles.
 */
public enum PointStyle {
    POINT, CIRCLE
}
