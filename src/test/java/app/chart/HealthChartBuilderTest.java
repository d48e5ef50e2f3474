/*
 * Checks the dataset and axes the health chart builder makes from an alert config with four limits
 * and day-by-day records. The first test goes through the shared builder with no critical data;
 * the second uses a fresh builder with a critical config and critical records.
 */
package app.chart;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiHealthRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthChartBuilderTest {

    /**
     * The four limits go in the order min, minadv, maxadv, max.
     */
    private static ApiAlertConfig config(ApiAlertConfig.Type type, float min, float minadv, float maxadv, float max) {
        ApiAlertConfig c = new ApiAlertConfig();
        c.setType(type);
        c.setMin(min);
        c.setMinadv(minadv);
        c.setMaxadv(maxadv);
        c.setMax(max);
        return c;
    }

    private static List<ApiHealthRecord> records(String... values) {
        List<ApiHealthRecord> list = new ArrayList<>();
        // Starts n days back and adds a day before each record, so three values are dated two days
        // ago, one day ago and now.
        long t = System.currentTimeMillis() - values.length * 86400000L;
        for (String v : values) {
            ApiHealthRecord r = new ApiHealthRecord();
            r.setType(ApiHealthRecord.Type.WEIGHT);
            r.setValue(v);
            r.setDate(t += 86400000L);
            list.add(r);
        }
        return list;
    }

    /** Job 4: the records and the four threshold lines, the Y axis padded 10 beyond the limits. */
    @Test
    public void chartHasThresholdLinesAndRecords() {
        Context context = RuntimeEnvironment.getApplication();
        List<ApiHealthRecord> recs = records("70", "72.5", "71");
        GraphicalView view = SharedChartBuilder.getInstance(context).buildHealthChart(context,
                config(ApiAlertConfig.Type.WEIGHT, 50, 60, 80, 90), null, recs, null);
        TimeChart chart = view.getChart();
        // Four threshold lines plus one records series: the threshold series come first (index 1
        // holds the max 90) and the three records are at index 4.
        assertEquals(5, chart.getDataset().getSeriesCount());
        assertEquals(90f, chart.getDataset().getSeriesAt(1).getY(0), 0);
        assertEquals(3, chart.getDataset().getSeriesAt(4).getItemCount());
        // 40 and 100 are the min 50 and the max 90, each moved 10 outward.
        assertEquals(40.0, chart.getRenderer().getYAxisMin(), 0);
        assertEquals(100.0, chart.getRenderer().getYAxisMax(), 0);
        // The X axis starts at the first record's date.
        assertEquals((double) recs.get(0).getDate(), chart.getRenderer().getXAxisMin(), 0);
    }

    /** Critical records add four lines and a series, each with its renderer; a reading over the
     *  critical max (type ordinal 2) widens the axis past it. */
    @Test
    public void criticalRecordsKeepSeriesAndRenderersPaired() {
        Context context = RuntimeEnvironment.getApplication();
        ApiAlertConfig critical = config(ApiAlertConfig.Type.BLOOD_PRESSURE_SIS, 90, 100, 140, 160);
        GraphicalView view = new HealthChartBuilder().buildHealthChart(context,
                config(ApiAlertConfig.Type.BLOOD_PRESSURE_SIS, 90, 100, 140, 160), critical,
                records("120", "130"), records("180"));
        TimeChart chart = view.getChart();
        // Dataset and renderer both count 10, the five of the plain chart plus five for the
        // critical config and records, so every series keeps a renderer.
        assertEquals(10, chart.getDataset().getSeriesCount());
        assertEquals(10, chart.getRenderer().getSeriesRendererCount());
        // The critical reading 180 lies above the max 160 and the axis top becomes 185; the bottom
        // 80 is the min 90 less 10.
        assertEquals(185.0, chart.getRenderer().getYAxisMax(), 0);
        assertEquals(80.0, chart.getRenderer().getYAxisMin(), 0);
        // The critical lines start at index 5, with the critical max 160 before the min 90.
        assertEquals(Arrays.asList(160.0, 90.0), Arrays.asList(chart.getDataset().getSeriesAt(5).getY(0),
                chart.getDataset().getSeriesAt(6).getY(0)));
    }
}
