// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (library not served).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds series without removal or clearing, unlike AChartEngine's class.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
