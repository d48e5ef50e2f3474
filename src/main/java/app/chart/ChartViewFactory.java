package app.chart;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

/**
 * Factory that creates time chart views.
 */
public class ChartViewFactory {

	/**
	 * Creates a time chart view.
	 * 
	 * @param context the context
	 * @param dataset the series to be plotted
	 * @param renderer the series to be renderer
	 * @param dateFormat the format for display the labels on the X axis
	 * @return the time graphical view
	 */
	public static final GraphicalView createChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String dateFormat) {
		// Series and renderers are matched by position, so the counts must be equal or an
		// IllegalArgumentException is thrown.
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series");
		}
		TimeChart config = new TimeChart(dataset, renderer);
		config.setDateFormat(dateFormat);
		return new GraphicalView(context, config);
	}
}
