/*
 * Checks the cognitive stimulation screen through TestSession, which starts the server once for
 * the class and logs in before each test. The test posts an aggregate and a two-month series to
 * the backend and shows a new MementiaFragment in a TestSession host. It waits until the chart
 * container has a child, then checks the score texts and the number of chart series.
 */
package com.fennerio.admin.apps.mementia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerio.manager.R;

import org.achartengine.GraphicalView;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.TestSession;

/** Cognitive stimulation (menu 117) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MementiaTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    @Before
    public void login() throws Exception {
        TestSession.login();
    }

    @Test
    public void showsTheScoresAndOneChartLinePerVariable() throws Exception {
        // 90060000 ms for training is 86400000 + 3600000 + 60000, that is, one day, one hour and
        // one minute, which is the training text expected below.
        TestSession.post("/cognitivestimulation/data", "{\"data\":{\"agregado\":{\"icg\":\"55\",\"ee\":\"60\",\"aut\":\"70\",\"entrenamiento\":\"90060000\","
                + "\"tiempoUltimaConexion\":0},\"serieTemporalAgregada\":["
                + "{\"x\":\"2024-01\",\"icg\":\"50\",\"eem\":\"55\",\"aut\":\"60\",\"tie\":\"10\"},"
                + "{\"x\":\"2024-02\",\"icg\":\"52\",\"eem\":\"57\",\"aut\":\"62\",\"tie\":\"12\"}]}}");

        TestSession.Host host = TestSession.show(MementiaFragment.newInstance());
        ViewGroup chart = host.findViewById(R.id.mementia_chart_view);
        // The chart is added after the data loads, so this polls until the container has a child
        // view.
        TestSession.await(() -> chart.getChildCount() > 0);

        assertEquals(View.VISIBLE, host.findViewById(R.id.chart_score).getVisibility());
        assertEquals("Índice cognitivo general: 55", ((TextView) host.findViewById(R.id.mementia_icg)).getText().toString());
        assertEquals("Entrenamiento: 1 día 1 hora 1 minuto", ((TextView) host.findViewById(R.id.mementia_training)).getText().toString());
        // Each month carries four values, icg, eem, aut and tie, and the chart must hold one
        // series for each of them.
        assertEquals(4, ((GraphicalView) chart.getChildAt(0)).getChart().getDataset().getSeriesCount());
    }
}
