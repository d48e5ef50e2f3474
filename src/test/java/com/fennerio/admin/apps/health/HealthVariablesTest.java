package com.fennerio.admin.apps.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.TestSession;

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

    @Before
    public void login() throws Exception {
        TestSession.login();
    }

    @Test
    public void variablesShowLinkedDevicesAndOpenTheirRecords() {
        TestSession.rest.getRestTemplate().postForObject(TestSession.server.getUrl() + "/api/v2/persons/" + TestSession.person
                + "/healthinfo/variables", Collections.singletonMap("type", "BLOOD_PRESSURE"), java.util.Map.class);
        ElderAdminApplication.elnofenManager.getObrerex().saveAddress("00:11:22:33:44:55");

        PersonHealthMenuFragment fragment = new PersonHealthMenuFragment();
        TestSession.Host host = TestSession.show(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.variablesSaludList);
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, new FrameLayout(host));
        assertEquals(View.VISIBLE, row.findViewById(R.id.elnofenObrerexDeviceIcon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.elnofenThermometerDeviceIcon).getVisibility());

        row.findViewById(R.id.contactLayout).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthDataActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(ApiHealthRecord.Type.BLOOD_PRESSURE, opened.getSerializableExtra("healthRecordType"));
        assertEquals(ApiApplication.ApplicationType.HEALTH, opened.getSerializableExtra("applicationType"));
    }
}
