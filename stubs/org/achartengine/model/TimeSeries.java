// Stand-in for AChartEngine's org.achartengine.model.TimeSeries (library not served): x values are epoch millis.
package org.achartengine.model;

/**
 * Lacks AChartEngine's add(Date, double).
 */
public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }
}
