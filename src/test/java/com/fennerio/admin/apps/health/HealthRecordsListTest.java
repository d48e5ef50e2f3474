/*
 * Renders one row per custom answer through HealthListAdapter2 and checks two things for each row:
 * that it shows the localized label for the answer, and that it has the fixed background colour
 * expected when the alert configuration is empty. Three records with distinct ids and the current
 * date go to the adapter with a null last argument, and each row is inflated into a fresh
 * FrameLayout parent.
 */
package com.fennerio.admin.apps.health;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.manager.R;

import java.util.Arrays;
import java.util.Date;

import normebex.AlertConfigList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordsListTest {

    /** Custom answers come as the enum's names (YES/NO/UNKNOWN): each is shown and coloured green
     *  when no alert preference is set. */
    @Test
    public void customAnswersAreShownAndColoured() {
        Context context = RuntimeEnvironment.getApplication();
        String[] answers = {"YES", "NO", "UNKNOWN"};
        // This array runs in parallel to answers, so index i pairs an answer name with the string
        // resource its row must show; reordering one array without the other breaks every
        // assertion.
        int[] texts = {R.string.yes, R.string.no, R.string.ns_nc};
        ApiCustomHealthRecord[] records = new ApiCustomHealthRecord[3];
        for (int i = 0; i < 3; i++) {
            records[i] = new ApiCustomHealthRecord();
            records[i].setId(10L + i);
            records[i].setValue(answers[i]);
            records[i].setLastUpdated(new Date());
        }
        // An AlertConfigList with nothing added means no alert rule applies, which is the case the
        // expected colour covers.
        HealthListAdapter2<ApiCustomHealthRecord> adapter = new HealthListAdapter2<>(context,
                Arrays.asList(records), new AlertConfigList(), null);
        for (int i = 0; i < 3; i++) {
            // Passing null as the convertView forces a fresh inflation for each position, so no
            // view state carries over from the previous row.
            android.view.View row = adapter.getView(i, null, new FrameLayout(context));
            assertEquals(context.getString(texts[i]),
                    ((TextView) row.findViewById(R.id.healthRecordValue)).getText().toString());
            assertEquals(0x33009933, ((ColorDrawable) row.findViewById(R.id.healthListElementLayout)
                    .getBackground()).getColor());
        }
    }
}
