/*
 * Turns monthly cognitive-stimulation records into an AChartEngine line chart with four series,
 * all taken from the same record array. getMementiaChartView builds one renderer per series and
 * fixes the y axis from 0 to the largest value plus one. It fixes the x axis to the current
 * calendar year, then builds the four time series and hands dataset and renderer to
 * ChartViewFactory. Renderers and series are added in the same order, which is how AChartEngine
 * pairs them. Every numeric field is parsed from a string through getValueFromRecord, so a missing
 * or unparsable value is plotted as 0.
 */
package com.fennerio.admin.apps.mementia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import androidx.core.content.ContextCompat;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ApiCognitiveStimulationChartData;

import app.text.StringHelper;
import app.chart.ChartViewFactory;

import java.util.Calendar;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

import logging.AppLogger;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import org.achartengine.GraphicalView;

public class MementiaChartUtils {


    /**
     * Convierte dp units to equivalent pixels, depending on the device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(int dp, Context context) {

        // Display metrics are read through the Activity's window here; any other Context falls
        // back to a fixed factor of 3. For 15 dp at density 2.625 the result is (int) 39.375 = 39,
        // and from a non-Activity context it is 45.
        if (context instanceof Activity) {
            Display mdisp = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mdisp.getMetrics(displayMetrics);
            return (int) (dp * (double) displayMetrics.density);
        } else {
            return dp * 3;
        }
    }

    /**
     * Scans all four fields of every record for the largest value. An exception stops the scan and
     * keeps the maximum found so far, and an empty array gives 0.
     */
    private static double getMaxValueFromChartData(ApiCognitiveStimulationChartData[] data) {
        double maxValue = 0;

        try {
            for (ApiCognitiveStimulationChartData record : data) {

                Double value = getValueFromRecord(record.getIcg());
                if (value > maxValue) {
                    maxValue = value;
                }

                value = getValueFromRecord(record.getEem());
                if (value > maxValue) {
                    maxValue = value;
                }

                value = getValueFromRecord(record.getAut());
                if (value > maxValue) {
                    maxValue = value;
                }

                value = getValueFromRecord(record.getTie());
                if (value > maxValue) {
                    maxValue = value;
                }
            }
        } catch (Exception e) {
            StringHelper.logExceptions(e, e);
        }
        // The +1 keeps the highest point below the top of the axis. For values 3.5, 7, 2 and 5 the
        // result is 8; for an empty array it is 1.
        return maxValue += 1;
    }

    /**
     * Pattern handed to ChartViewFactory together with the dataset and renderer.
     */
    private static final String X_DATE_FORMAT = "MM/yyyy";
    /**
     * Returns a line chart view
     *
     * @param context context used to resolve resources and display metrics
     * @param data    monthly records to plot
     * @return the chart view
     */
    public static GraphicalView getMementiaChartView(Context context, ApiCognitiveStimulationChartData[] data) {
        // Renderer order must stay in step with the addSeries calls below, since each renderer is
        // applied to the series at the same index.
        XYSeriesRenderer iciRenderer = getXYSeriesRendererWithColor(R.color.mementia_indice_cognitivo, context);
        XYSeriesRenderer eemRenderer = getXYSeriesRendererWithColor(R.color.mementia_estado_emocional, context);
        XYSeriesRenderer autRenderer = getXYSeriesRendererWithColor(R.color.mementia_autoevaluacion, context);
        XYSeriesRenderer tieRenderer = getXYSeriesRendererWithColor(R.color.mementia_tiempo_total_entrenamiento, context);

        XYMultipleSeriesRenderer multipleRendererSheet = new XYMultipleSeriesRenderer();
        multipleRendererSheet.addSeriesRenderer(iciRenderer);
        multipleRendererSheet.addSeriesRenderer(eemRenderer);
        multipleRendererSheet.addSeriesRenderer(autRenderer);
        multipleRendererSheet.addSeriesRenderer(tieRenderer);

        multipleRendererSheet.setApplyBackgroundColor(true);

        // background
        multipleRendererSheet.setMarginsColor(Color.parseColor("#FFFFFF"));

        // With pan and zoom disabled, only the fixed ranges set below are ever visible.
        multipleRendererSheet.setPanEnabled(false, false);
        multipleRendererSheet.setZoomEnabled(false, false);

        // y-axis range
        multipleRendererSheet.setYAxisMax(getMaxValueFromChartData(data), 0);
        multipleRendererSheet.setYAxisMin(0.0, 0);

        // x-axis range: the current year
        multipleRendererSheet.setXAxisMax(getEndChartDate().getTimeInMillis(), 0);
        // Both bounds come from Calendar.getInstance, so they keep the current time of day.
        // Records from other years fall outside this range and, with panning off, cannot be
        // scrolled into view.
        multipleRendererSheet.setXAxisMin(getStartChartDate().getTimeInMillis(), 0);

        multipleRendererSheet.setShowGrid(true);
        multipleRendererSheet.setShowLegend(true);

        // top, left, bottom and right
        int[] padding = {dpToPx(15, context), dpToPx(30, context), dpToPx(20, context), dpToPx(10, context)};
        // The margins come from dpToPx, so outside an Activity they are 45, 90, 60 and 30 pixels.
        multipleRendererSheet.setMargins(padding);

        // Legend sizes are given in sp so they follow the user's font scale, while the axis label
        // text below uses dp.
        multipleRendererSheet.setLegendHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, context.getResources().getDisplayMetrics()));
        multipleRendererSheet.setFitLegend(true);

        multipleRendererSheet.setLegendTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        multipleRendererSheet.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        multipleRendererSheet.setXLabelsPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, context.getResources().getDisplayMetrics()));
        multipleRendererSheet.setYLabelsPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, context.getResources().getDisplayMetrics()));

        // Horizontal alignment for y-axis labels
        multipleRendererSheet.setYLabelsAlign(Paint.Align.RIGHT, 0);

        // axis color and label color
        int labelColor = Color.parseColor("#FF33ccff");
        // A single colour is used for the axes and for all axis labels.
        multipleRendererSheet.setXLabelsColor(labelColor);
        multipleRendererSheet.setYLabelsColor(0, labelColor);
        multipleRendererSheet.setAxesColor(labelColor);
        multipleRendererSheet.setLabelsColor(labelColor);

        // Set de datasets

        // Indice Cognitivo
        TimeSeries iciXY = getTimeSerieForType(CognitiveVariableType.INDICE_COGNITIVO_GENERAL, data);

        // Estado Emocional
        TimeSeries eemXY = getTimeSerieForType(CognitiveVariableType.ESTADO_EMOCIONAL, data);

        // Autevaluacion
        TimeSeries autXY = getTimeSerieForType(CognitiveVariableType.AUTEVALUACION, data);

        // Tiempo total de entrenamiento
        TimeSeries tieXY = getTimeSerieForType(CognitiveVariableType.TIEMPO, data);

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(iciXY);
        dataset.addSeries(eemXY);
        dataset.addSeries(autXY);
        dataset.addSeries(tieXY);

        GraphicalView mementiaChartView = ChartViewFactory.createChartView(context, dataset, multipleRendererSheet, X_DATE_FORMAT);

        return mementiaChartView;
    }

    /**
     * Builds one series with one point per record, placed on the first day of the record's month.
     * The x string is split on '-' into year and month. A string without '-' throws
     * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException; neither
     * is caught here.
     */
    private static TimeSeries getTimeSerieForType(CognitiveVariableType variableType, ApiCognitiveStimulationChartData[] data) {
        // Empty title, so the series carries no name of its own.
        TimeSeries dateSerie = new TimeSeries("");
        for (ApiCognitiveStimulationChartData record : data) {

            int serverYear   = Integer.valueOf((record.getX().split("-")[0]));
            int serverMonth  = Integer.valueOf(record.getX().split("-")[1]);

            // Calendar.getInstance starts from now, so hour, minute and second keep their current
            // values and only year, month and day are set.
            Calendar serverCalendar = Calendar.getInstance();
            serverCalendar.set(Calendar.YEAR, serverYear);

            // server month index start at 1 Ex: 1 = January
            // Calendar month index start at 0 Ex: 0 = January
            serverCalendar.set(Calendar.MONTH, serverMonth - 1);
            serverCalendar.set(Calendar.DAY_OF_MONTH, 1);

            long serverDate = serverCalendar.getTimeInMillis();

            // Stays 0 for a type that has no case below.
            double value = 0;
            switch (variableType) {
                case INDICE_COGNITIVO_GENERAL:
                    // As in the max-value scan, a null or non-numeric value counts as 0.
                    value = getValueFromRecord(record.getIcg());
                    break;
                case ESTADO_EMOCIONAL:
                    value = getValueFromRecord(record.getEem());
                    break;
                case AUTEVALUACION:
                    value = getValueFromRecord(record.getAut());
                    break;
                case TIEMPO:
                    value = getValueFromRecord(record.getTie());
                    break;
            }
            dateSerie.add(serverDate, value);
        }
        return dateSerie;
    }

    /**
     * Selects which record field getTimeSerieForType reads.
     */
    enum CognitiveVariableType {
        INDICE_COGNITIVO_GENERAL,
        ESTADO_EMOCIONAL,
        AUTEVALUACION,
        TIEMPO,
    }

    /**
     * Day 365 of the current year with the time of day unchanged; used as the right end of the x
     * axis.
     */
    private static Calendar getEndChartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, 365);
        return calendar;
    }

    /**
     * First day of the current year at the current time of day; used as the left end of the x
     * axis.
     */
    private static Calendar getStartChartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar;
    }

    /**
     * Double.valueOf throws on null and on text that is not a number; both cases are logged and
     * give 0. For example, "12.5" gives 12.5 and "n/a" gives 0.
     */
    private static Double getValueFromRecord(String value) {
        double val = 0;
        try {
            val = Double.valueOf(value);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        return val;
    }

    /**
     * Shared style for all four series, where only the colour differs. Legend items are hidden per
     * series even though the multiple renderer shows a legend, and the dimension resources are
     * read in pixels.
     */
    private static XYSeriesRenderer getXYSeriesRendererWithColor(int colorResId, Context context) {
        XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
        xyRenderer.setShowLegendItem(false);
        xyRenderer.setLineWidth(2);
        xyRenderer.setColor(ContextCompat.getColor(context, colorResId));
        xyRenderer.setDisplayChartValues(true);
        xyRenderer.setDisplayChartValuesDistance(2);
        xyRenderer.setPointStrokeWidth(context.getResources().getDimension(R.dimen.mementia_chart_point_size));
        xyRenderer.setFillPoints(true);
        xyRenderer.setChartValuesTextAlign(Paint.Align.LEFT);
        xyRenderer.setChartValuesSpacing(context.getResources().getDimension(R.dimen.mementia_chart_value_spacing));
        xyRenderer.setChartValuesTextSize(context.getResources().getDimension(R.dimen.mementia_chart_value_size));

        return xyRenderer;
    }
}
