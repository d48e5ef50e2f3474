/*
 * Drives the health-variable screens against the server TestSession starts once per class, logging
 * in before each test. The first test creates a blood-pressure variable over REST, stores a device
 * address through the application's manager, shows PersonHealthMenuFragment and checks the row's
 * device icons and the intent a row click starts. The second test creates a custom question and
 * posts a YES answer to it. It then shows the fragment built by HealthMonitoringFragmentFactory,
 * checks the question text, builds HealthDataActivity_ from the started intent and checks the
 * answer label. Each screen fills its list asynchronously, so every read first waits through
 * TestSession.await.
 */
package com.fennerio.admin.apps.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.TestSession;
import app.health.HealthMonitoringFragment;

/** Job 1: the person's health variables with the linked-device icons; a row opens its records. */
@RunWith(RobolectricTestRunner.class)
public class HealthVariablesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    /**
     * Every test needs a session before it touches TestSession.rest or TestSession.person.
     */
    @Before
    public void login() throws Exception {
        TestSession.login();
    }

    @Test
    public void variablesShowLinkedDevicesAndOpenTheirRecords() {
        // The variable must exist on the server before the fragment loads, since the list is
        // filled from what the server returns; the response body is ignored.
        TestSession.rest.getRestTemplate().postForObject(TestSession.server.getUrl() + "/api/v2/persons/" + TestSession.person
                + "/healthinfo/variables", Collections.singletonMap("type", "BLOOD_PRESSURE"), java.util.Map.class);
        // An address saved for the getObrerex device is the condition under which the test expects
        // the first row's elnofenObrerexDeviceIcon to be visible while the thermometer icon stays
        // gone.
        ElderAdminApplication.elnofenManager.getObrerex().saveAddress("00:11:22:33:44:55");

        PersonHealthMenuFragment fragment = new PersonHealthMenuFragment();
        TestSession.Host host = TestSession.show(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.variablesSaludList);
        // Reading getView(0) before this wait would fail on a null adapter or an empty list.
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, new FrameLayout(host));
        assertEquals(View.VISIBLE, row.findViewById(R.id.elnofenObrerexDeviceIcon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.elnofenThermometerDeviceIcon).getVisibility());

        // The row's contactLayout click must start HealthDataActivity_ with the variable type and
        // the HEALTH application type as serializable extras; getNextStartedActivity reads the
        // intent Robolectric recorded instead of launching it.
        row.findViewById(R.id.contactLayout).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthDataActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(ApiHealthRecord.Type.BLOOD_PRESSURE, opened.getSerializableExtra("healthRecordType"));
        assertEquals(ApiApplication.ApplicationType.HEALTH, opened.getSerializableExtra("applicationType"));
    }

    /** Menu 10 (llarisalut): a custom question shows its text, and its answers show on the records screen. */
    @Test
    public void llarisalutCustomQuestionShowsItsTextAndItsAnswers() {
        // The created question comes back in the response map under result, and its id is read
        // through Number below so any numeric type the decoded map holds works.
        java.util.Map<?, ?> question = (java.util.Map<?, ?>) TestSession.rest.getRestTemplate().postForObject(TestSession.server.getUrl()
                + "/api/v2/persons/" + TestSession.person + "/customhealthinfo/variables",
                java.util.Map.of("title", "Sueño", "query", "¿Ha dormido bien?"), java.util.Map.class).get("result");
        ApiCustomHealthRecord answer = new ApiCustomHealthRecord();
        answer.setCustomHealthId(((Number) question.get("id")).longValue());
        answer.setValue("YES");
        // The answer is tied to the question by customHealthId, so the records screen opened from
        // this question holds exactly this answer, which the later count of 1 checks.
        TestSession.rest.addCustomHealthRecord(TestSession.person, answer, "app");

        TestSession.Host host = TestSession.show(new HealthMonitoringFragment.HealthMonitoringFragmentFactory().build());
        ListView list = host.findViewById(R.id.variablesSaludList);
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, new FrameLayout(host));
        assertEquals("¿Ha dormido bien?", ((TextView) row.findViewById(R.id.customHealthQuery)).getText().toString());

        row.findViewById(R.id.contactLayout).performClick();
        // Robolectric does not launch started activities, so the records screen is built and set
        // up by hand from the intent the click recorded.
        HealthDataActivity_ records = Robolectric.buildActivity(HealthDataActivity_.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSession.await(() -> records.healthListView.getAdapter() != null && records.healthListView.getAdapter().getCount() == 1);
        View answered = records.healthListView.getAdapter().getView(0, null, new FrameLayout(records));
        // The raw value YES must be shown as the localized R.string.yes label, not as the enum
        // name.
        assertEquals(records.getString(R.string.yes), ((TextView) answered.findViewById(R.id.healthRecordValue)).getText().toString());
    }
}
