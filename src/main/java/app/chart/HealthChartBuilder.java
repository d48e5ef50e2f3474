/*
 * Builds a time chart of one person's health readings drawn against the threshold lines of an
 * alert configuration. buildHealthChart makes two-point series for the upper and lower alert and
 * warning levels, running from the first reading's date to the current time, then one series of
 * all readings. It widens the Y range from the readings and the config's limits, using rules
 * chosen by the alert type. When a list of critical readings is given, it adds that series plus
 * the four lines of the last critical alert. Every renderer is added in step with its series
 * before ChartViewFactory builds the view.
 */
package app.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.util.List;

import org.achartengine.model.XYSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.TimeSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.GraphicalView;
import org.joda.time.DateTime;
import org.joda.time.ReadableInstant;

public class HealthChartBuilder {
	/**
	 * Set at the start of buildHealthChart and read by dpToPx, so the builder keeps the last
	 * caller's context between calls.
	 */
	private Context context;
	
	/**
	 * Converts dp to pixels with the display density when the stored context is an Activity, e.g.
	 * 15 dp at density 2.0 gives 30 px; any other context uses a fixed factor of 3.
	 */
	private int dpToPx(int dp) {
		if (context instanceof Activity) {
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			return (int)(dp * (double) metrics.density);
		} else {
			return 3*dp;
		}
	}
	
	/**
	 * Adds a horizontal line at the given value from startTime to the moment of the call. Its
	 * renderer and its series are added together so the renderer list and the dataset keep the
	 * same order and count.
	 */
	private void addWarningLine(Long startTime, float average, XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset dataset){
		// Línea horizontal de advertencia
		XYSeries averageWarningSeries;
	    XYSeriesRenderer averageWarningRenderer;
	    averageWarningSeries = new TimeSeries("");
	    averageWarningSeries.add(startTime,	average);
	    averageWarningSeries.add(new DateTime().getMillis(),	average);
	    
		averageWarningRenderer = new XYSeriesRenderer();
		averageWarningRenderer.setLineWidth(2);
		averageWarningRenderer.setColor(Color.parseColor("#FF9988"));
		averageWarningRenderer.setDisplayChartValues(false);
		averageWarningRenderer.setPointsEnabled(true);
        mRenderer.addSeriesRenderer(averageWarningRenderer);
        dataset.addSeries(averageWarningSeries);
	}
	
	/**
	 * Same as addWarningLine, but with circle points and a darker colour; it also takes its end
	 * time from its own call rather than the builder's shared instant.
	 */
	private void addCriticalLine(Long startTime, float average, XYMultipleSeriesRenderer mRenderer, XYMultipleSeriesDataset dataset){
		// Línea horizontal de alerta
		XYSeries averageWarningSeries;
	    XYSeriesRenderer averageWarningRenderer;
	    averageWarningSeries = new TimeSeries("");
	    averageWarningSeries.add(startTime,	average);
	    averageWarningSeries.add(new DateTime().getMillis(),	average);
	    
	    averageWarningRenderer = new XYSeriesRenderer();
        averageWarningRenderer.setPointShape(PointStyle.CIRCLE);
        averageWarningRenderer.setLineWidth(2);
	    averageWarningRenderer.setColor(Color.parseColor("#CC0060"));
	    averageWarningRenderer.setDisplayChartValues(false);
	    averageWarningRenderer.setPointsEnabled(true);
        mRenderer.addSeriesRenderer(averageWarningRenderer);
        dataset.addSeries(averageWarningSeries);
	}
	
	/**
	 * healthRecords must be non-empty, since get(0) is read for the X axis start and for the
	 * threshold start points. Values are numeric strings, and a non-numeric one throws
	 * NumberFormatException. When criticalHealthRecords is not null, lastCriticalAlert must not be
	 * null either.
	 */
	public GraphicalView buildHealthChart(Context context, ApiAlertConfig config, ApiAlertConfig lastCriticalAlert, List<ApiHealthRecord> healthRecords, List<ApiHealthRecord> criticalHealthRecords) {
		
        XYSeries maxSeries;
        
        XYSeriesRenderer maxRenderer;
        
        XYSeries maxWarningSeries;
        XYSeriesRenderer maxWarningRenderer;
        XYSeries minSeries;
        
        XYSeriesRenderer minRenderer;
        XYSeries minWarningSeries;
        XYSeriesRenderer minWarningRenderer;
        
        XYSeriesRenderer healthRecordRenderer;
    	
        // One instant shared by the four threshold series and the X axis maximum, so they all end
        // at the same time.
        ReadableInstant calendar = new DateTime();
        
        // Must be set before dpToPx is called for the margins further down.
        this.context = context;
        
        // Nivel de alerta de nivel máximo
        maxWarningSeries = new TimeSeries(context.getResources().getString(R.string.nivel_alerta));
        if(healthRecords.get(0)!=null){
        	maxWarningSeries.add(healthRecords.get(0).getDate().longValue(),	config.getMax());
        }
        maxWarningSeries.add(calendar.getMillis(),	config.getMax());
        
        maxWarningRenderer = new XYSeriesRenderer();
        maxWarningRenderer.setPointShape(PointStyle.CIRCLE);
        maxWarningRenderer.setLineWidth(2);
        maxWarningRenderer.setColor(Color.RED);
        maxWarningRenderer.setPointsEnabled(true);
        // Fill areas for the threshold series are only set when there is no last critical alert.
        if(lastCriticalAlert==null){
        	XYSeriesRenderer.FillOptions fill = new XYSeriesRenderer.FillOptions(6);
        	fill.setColor(Color.WHITE);
        	maxWarningRenderer.setFillOptions(fill);
        }
        
        // Nivel de advertencia de nivel máximo
        maxSeries = new TimeSeries(context.getString(R.string.nivel_advertencia));
        if(healthRecords.get(0)!=null){
        	maxSeries.add(healthRecords.get(0).getDate().longValue(),	config.getMaxadv());
        }
        maxSeries.add(calendar.getMillis(),	config.getMaxadv());
        
        maxRenderer = new XYSeriesRenderer();
        maxRenderer.setLineWidth(2);
        maxRenderer.setColor(Color.parseColor("#FFFF9900"));
        maxRenderer.setPointsEnabled(true);
        if(lastCriticalAlert==null){
            XYSeriesRenderer.FillOptions fill = new XYSeriesRenderer.FillOptions(6);
            fill.setColor(Color.parseColor("#55FF9900"));
            maxRenderer.setFillOptions(fill);
        }
        
        // Nivel de advertencia de nivel mínimo
        minSeries = new TimeSeries("Nivel de advertencia");
        if(healthRecords.get(0)!=null){
        	minSeries.add(healthRecords.get(0).getDate().longValue(),	config.getMinadv());
        }
        minSeries.add(calendar.getMillis(),	config.getMinadv());
        
        minRenderer = new XYSeriesRenderer();
        minRenderer.setLineWidth(2);
        minRenderer.setDisplayChartValues(false);
        minRenderer.setColor(Color.parseColor("#FFFF9900"));
        minRenderer.setPointsEnabled(true);
        if(lastCriticalAlert==null){
            XYSeriesRenderer.FillOptions fill = new XYSeriesRenderer.FillOptions(5);
            fill.setColor(Color.parseColor("#55FF9900"));
            minRenderer.setFillOptions(fill);
        }
        
        // Nivel de alerta de nivel mínimo
        minWarningSeries = new TimeSeries("Min alerta");
        if(healthRecords.get(0)!=null){
        	minWarningSeries.add(healthRecords.get(0).getDate().longValue(),	config.getMin());
        }
        minWarningSeries.add(calendar.getMillis(),	config.getMin());
        
        minWarningRenderer = new XYSeriesRenderer();
        minWarningRenderer.setPointShape(PointStyle.CIRCLE);
        minWarningRenderer.setDisplayChartValues(false);
        minWarningRenderer.setLineWidth(2);
        minWarningRenderer.setColor(Color.RED);
        minWarningRenderer.setPointsEnabled(true);
        if(lastCriticalAlert==null){
            XYSeriesRenderer.FillOptions fill = new XYSeriesRenderer.FillOptions(5);
            fill.setColor(Color.parseColor("#FFFFFF"));
            minWarningRenderer.setFillOptions(fill);
        }
        
        // Registros de salud
        healthRecordRenderer = new XYSeriesRenderer();
        healthRecordRenderer.setDisplayChartValues(false);
        healthRecordRenderer.setLineWidth(2);
        healthRecordRenderer.setColor(Color.parseColor("#FF13ACDF"));
        healthRecordRenderer.setPointsEnabled(true);
        healthRecordRenderer.setStrokeStyle(2);
        healthRecordRenderer.setPointSize(3);
		
		// The five renderers are added in the same order as the five series go into the dataset;
		// the chart pairs them by position, and ChartViewFactory rejects a mismatch in count.
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.addSeriesRenderer(maxRenderer);
        mRenderer.addSeriesRenderer(maxWarningRenderer);
        mRenderer.addSeriesRenderer(minRenderer);
        mRenderer.addSeriesRenderer(minWarningRenderer);
        mRenderer.addSeriesRenderer(healthRecordRenderer);
        
        mRenderer.setMarginsColor(Color.parseColor("#FFFFFF"));
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        
        float maxY = config.getMax() + config.getMin();
		
		mRenderer.setYAxisMax(config.getMax() + config.getMin(), 0);
		
        mRenderer.setYAxisMin(0d, 0);
        
        float minY = 0;
        
        // Both range bounds start from the first reading, so the loops below only ever widen the
        // range around it.
        if(healthRecords.size()>0){
        	maxY = Float.valueOf(healthRecords.get(0).getValue());
        	minY = Float.valueOf(healthRecords.get(0).getValue());
        }
        
        // Rango vertical según el tipo de la configuración: 2 solo amplía el máximo, 3 solo el mínimo
        for(ApiHealthRecord hr : healthRecords){
        	// The rule depends on the position of the constant within ApiAlertConfig.Type, so
        	// reordering that enum changes which rule applies.
        	switch (config.getType().ordinal()) {
	        	case 2:
	        		if(Float.valueOf(hr.getValue()) > maxY )
	        			maxY = Float.valueOf(hr.getValue());
	        		break;
        		case 3:
        			if(Float.valueOf(hr.getValue()) < minY )
        				minY = Float.valueOf(hr.getValue());
        			break;
	        	default:
	        		if(Float.valueOf(hr.getValue()) > maxY )
	        			maxY = Float.valueOf(hr.getValue());
	        		if(Float.valueOf(hr.getValue()) < minY )
	        			minY = Float.valueOf(hr.getValue());
        	}
        }
        
        // Critical readings can widen the range only for the last critical alert's types 2 and 3;
        // any other type leaves it as it is.
        if(criticalHealthRecords != null && criticalHealthRecords.size()>0)
        for(ApiHealthRecord hr : criticalHealthRecords){
        	// lastCriticalAlert is dereferenced here without a check, so it must be set whenever
        	// the critical list is non-empty.
        	switch (lastCriticalAlert.getType().ordinal()) {
	        	case 2:
	        		if(Float.valueOf(hr.getValue()) > maxY )
	        			maxY = Float.valueOf(hr.getValue());
	        		break;
        		case 3:
        			if(Float.valueOf(hr.getValue()) < minY )
        				minY = Float.valueOf(hr.getValue());
        			break;
	        	default:
	        		break;
        	}
        }
        
        // Pads the range per type so the config's limits stay visible. Types 0 and above 10 have
        // no case and keep the plain range of the readings.
        switch (config.getType().ordinal()) {
        	// If the readings stay inside the limits, the bound snaps to the limit plus 10;
        	// otherwise 5 is added past the reading. With min 60, max 140 and readings 55 to 150:
        	// minY is 55, which is not above 50, so it becomes 50; maxY is 150, which is not below
        	// 150, so it becomes 155.
        	case 1:
        		if(minY > config.getMin()-10){
        			minY = config.getMin()-10f;
        		}else{
        			minY = minY-5f;
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}else{
        			maxY = maxY+5f;
        		}
        		break;
        	// The lower bound is padded only when a critical alert is given; otherwise it stays at
        	// the lowest value seen.
        	case 2:
        		if(lastCriticalAlert!=null){
	        		if(minY > lastCriticalAlert.getMin()-10){
	        			minY = lastCriticalAlert.getMin()-10f;
	        		}else{
	        			minY = minY-5f;
	        		}
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}else{
        			maxY = maxY+5f;
        		}
        		break;
        	// Bounds only snap out to the limits plus or minus 10; readings already beyond them
        	// get no extra margin.
        	case 3:
        		if(minY > config.getMin()-10){
        			minY = config.getMin()-10f;
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}
        		break;
        	case 4:
        		if(minY > config.getMin()-10){
        			minY = config.getMin()-10f;
        		}else{
        			minY = minY-5f;
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}else{
        			maxY = maxY+5f;
        		}
        		break;
        	// A margin of 3 both ways, e.g. min 36 with lowest reading 35.5: 35.5 > 33, so minY
        	// becomes 33.
        	case 5:
        		if(minY > config.getMin()-3){
        			minY = config.getMin()-3f;
        		}else{
        			minY = minY-3f;
        		}
        		if(maxY < config.getMax() + 3){
        			maxY = config.getMax() + 3f;
        		}else{
        			maxY = maxY+3f;
        		}
        		break;
        	case 6:
        		if(minY > config.getMin()-10){
        			minY = config.getMin()-10f;
        		}else{
        			minY = minY-5f;
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}else{
        			maxY = maxY+5f;
        		}
        		break;
        	// A margin of 1 both ways, e.g. max 8 with highest reading 9: 9 is not below 9, so
        	// maxY becomes 10.
        	case 7:
        		if(minY > config.getMin() - 1){
        			minY = config.getMin() - 1f;
        		}else{
        			minY = minY-1;
        		}
        		if(maxY < config.getMax() + 1){
        			maxY = config.getMax() + 1f;
        		}else{
        			maxY = maxY+1f;
        		}
        		break;
        	case 8:
        		if(minY > config.getMin()-10){
        			minY = config.getMin()-10f;
        		}else{
        			minY = minY-5f;
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}else{
        			maxY = maxY+5f;
        		}
        		break;
        	case 9:
        		if(minY > config.getMin()-10){
        			minY = config.getMin()-10f;
        		}else{
        			minY = minY-5f;
        		}
        		if(maxY < config.getMax() + 10){
        			maxY = config.getMax() + 10f;
        		}else{
        			maxY = maxY+5f;
        		}
        		break;
        	// The upper bound is fixed at 100 whatever the readings are; only the lower bound
        	// follows the config.
        	case 10:
        		if(minY > config.getMin()-5){
        			minY = config.getMin()-5f;
        		}else{
        			minY = minY-5f;
        		}
        		maxY = 100f;
        		break;
        }
        
        // Replaces the provisional axis limits set earlier with the padded range.
        mRenderer.setYAxisMax(maxY, 0);
        mRenderer.setYAxisMin(minY, 0);
        
        // The X axis runs from the first reading's date to the shared instant, matching the span
        // of the threshold series.
        mRenderer.setXAxisMin(healthRecords.get(0).getDate().longValue(), 0);
        mRenderer.setXAxisMax(calendar.getMillis(), 0);
        mRenderer.setShowCustomTextGrid(true);
        mRenderer.setShowLegend(true);
        // Margins are given in dp and converted to pixels through dpToPx, in the library's top,
        // left, bottom, right order.
        mRenderer.setMargins(new int[] {dpToPx(15),dpToPx(30),dpToPx(20),dpToPx(10)});
        
        // Text and point sizes are given in sp or dp and scaled to pixels with the resource
        // display metrics.
        mRenderer.setMarginSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, 
        		context.getResources().getDisplayMetrics()));
        
        mRenderer.setShowGrid(true);
        mRenderer.setLabelsTextSize((float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,   context.getResources().getDisplayMetrics()));
        mRenderer.setAxisTitleTextSize((float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,   context.getResources().getDisplayMetrics()));
        mRenderer.setLegendTextSize((float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4,   context.getResources().getDisplayMetrics()));
        mRenderer.setPointSize((float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4,   context.getResources().getDisplayMetrics()));
        mRenderer.setXLabelsAlign(Paint.Align.RIGHT, 0);
        int textColor = Color.parseColor("#FF33ccff");
        mRenderer.setXLabelsColor(textColor);
        mRenderer.setYLabelsColor(0, textColor);
        mRenderer.setAxesColor(textColor);
        mRenderer.setLabelsColor(textColor);
        
        // Each reading's date becomes X and its value, parsed as a double, becomes Y.
        XYSeries healthRecordSerie = new TimeSeries("Registros de salud");
        
        for(ApiHealthRecord hr : healthRecords){
            healthRecordSerie.add(hr.getDate().longValue(), Double.parseDouble(hr.getValue()));
        }

        // The series order here must match the renderer order set above.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(maxSeries);
        dataset.addSeries(maxWarningSeries);
        dataset.addSeries(minSeries);
        dataset.addSeries(minWarningSeries);
        dataset.addSeries(healthRecordSerie);
        
        
        // Adds four more renderer and series pairs from the helpers and one for the critical
        // readings, keeping both lists the same length.
        if(criticalHealthRecords != null){
        	addCriticalLine(healthRecords.get(0).getDate(), lastCriticalAlert.getMax(), mRenderer, dataset);
        	addCriticalLine(healthRecords.get(0).getDate(), lastCriticalAlert.getMin(), mRenderer, dataset);
        	addWarningLine(healthRecords.get(0).getDate(), lastCriticalAlert.getMaxadv(), mRenderer, dataset);
        	addWarningLine(healthRecords.get(0).getDate(), lastCriticalAlert.getMinadv(), mRenderer, dataset);
        	
        	XYSeries criticalHealthRecordSerie = new TimeSeries("Registros de salud");
            
            for(ApiHealthRecord hr : criticalHealthRecords){
            	criticalHealthRecordSerie.add(hr.getDate().longValue(), Double.parseDouble(hr.getValue()));
            }
          
            XYSeriesRenderer healthRecordRenderer1 = new XYSeriesRenderer();
            healthRecordRenderer1.setDisplayChartValues(false);
            healthRecordRenderer1.setLineWidth(2);
            healthRecordRenderer1.setColor(Color.BLUE);
            healthRecordRenderer1.setPointsEnabled(true);
            healthRecordRenderer1.setStrokeStyle(2);
            healthRecordRenderer1.setPointSize(3);
            mRenderer.addSeriesRenderer(healthRecordRenderer1);
        	
        	dataset.addSeries(criticalHealthRecordSerie);
        }
        
        // Labels on the X axis show day, month and two-digit year.
        return ChartViewFactory.createChartView(context, dataset, mRenderer, "dd/MM/yy");
		
	}
}
