/*
 * Shows the medication takes scheduled for one selected date and a detail panel for a tapped take.
 * Once the views are bound, initView checks the date and reads the medication list cached under
 * "personMedications"; showMedications keeps the active medications whose period covers the whole
 * day, turns each take into one entry, sorts the entries by time of day and fills the list and the
 * heading. Tapping an entry fills the detail panel through showMedicationDetail.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.apps.medication.alarms.DayTimeHelper;
import com.fennerio.admin.apps.medication.alarms.MedicationAlarmScheduler;
import com.fennerio.admin.apps.medication.alarms.MedicationTakeAdapter;
import com.fennerio.admin.apps.medication.alarms.MedicationTakeEntry;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.util.ExceptionLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import normebex.MedicationList;

import logging.AppLogger;

import app.text.StringHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class DayMedicationActivity extends ElderBaseActivity {

    /**
     * The view fields are assigned by the subclass when the layout is set, before initView runs.
     */
    TextView medicationDateText;

    ListView medicationsListView;

    TextView emptyView;

    View medicationDetailView;

    ImageView medicationImage;

    TextView medicationNameText;

    TextView medicationFromToText;

    TextView medicationIndicationText;

    TextView medicationRemarksText;

    TextView medicationDoseText;

    TextView medicationDayTimeText;

    TextView medicationDayTimeHourText;

    /**
     * The selected day, taken from the "date" intent extra; initView finishes the activity when it
     * is null.
     */
    Date date;

    /**
     * True when the selected date has the same day of the year as now; it picks which heading
     * string is used.
     */
    private boolean today;

    void initView() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.medicacion);

        // The empty view stays visible while no adapter is set, which is the case when nothing
        // matches the day.
        medicationsListView.setEmptyView(emptyView);

        if (date == null) {

            AppLogger.error("Missing Date Argument");
            finish();
        } else {

            DateTime now = new DateTime();
            DateTime selectedDate = new DateTime(date);

            if (now.getDayOfYear() == selectedDate.getDayOfYear()) {

                today = true;
            }
        }

        AppLogger.debug("medication synced");

        loadPersonMedications();
    }

    private void loadPersonMedications() {

        // Reads the MedicationList that DayMedicationSelectorFragment puts in the cache under this
        // key; a failure or an empty list is only logged, so the list keeps its empty view and the
        // heading is not set.
        requestManager.getFromCache(MedicationList.class, "personMedications", 0L, new RequestListener() {
            @Override
            public void onRequestFailure(SpiceException e) {

                AppLogger.debug("getFromCache KO");
            }

            @Override
            public void onRequestSuccess(Object result) {

                MedicationList personMedications = (MedicationList) result;

                AppLogger.debug("getFromCache OK");

                if (personMedications != null && personMedications.size() > 0) {

                    AppLogger.debug(StringHelper.newBuilder("medications count - ").append(personMedications.size()).toString());

                    showMedications(personMedications, date);
                } else {

                    AppLogger.warn("No medication scheduled for now");
                }
            }

        });
    }

    void showMedications(MedicationList medications, java.util.Date date) {

        // Day bounds: dtmi is midnight UTC of the selected date and dtmf is minute 1439 (23:59) of
        // that day, so a medication must span both to be shown.
        MutableDateTime startOfDay = new MutableDateTime(date, DateTimeZone.UTC);
        startOfDay.millisOfDay().set(0);

        MutableDateTime dtmi = new MutableDateTime(startOfDay.getMillis());
        MutableDateTime dtmf = new MutableDateTime(startOfDay.getMillis()).minuteOfDay().set(1439);

        ArrayList<ApiMedication> activeMedications = new ArrayList<ApiMedication>();
        ArrayList<MedicationTakeEntry> dayTimeTakeListEntries = new ArrayList<MedicationTakeEntry>();

        MutableDateTime startTime, endTime;
        for (ApiMedication med : medications) {

            // Each medication's period is widened to whole days, with the start date moved to
            // midnight and the end date to 23:59, both in UTC. For example, a medication from the
            // 3rd to the 5th passes for the 3rd, 4th and 5th but not for the 2nd or the 6th, and
            // it must also have ACTIVE status.
            startTime = new MutableDateTime(med.getStartDate(), DateTimeZone.UTC);
            startTime.millisOfDay().set(0);
            endTime = new MutableDateTime(med.getEndDate(), DateTimeZone.UTC);
            endTime.millisOfDay().set(0);
            endTime.minuteOfDay().set(1439);

            AppLogger.debug(StringHelper.formatToBuilder(dtmi.toString("dd.HH:mm") + " - " + dtmf.toString("dd.HH:mm"), new Object[0])
                    .append(startTime.toString("dd.HH:mm"))
                    .append(" - ")
                    .append(endTime.toString("dd.HH:mm"))
                    .toString());

            // Only active medications covering the whole selected day are shown
            if (startTime.getMillis() <= dtmi.getMillis() &&
                    endTime.getMillis() >= dtmf.getMillis() &&
                    med.getStatus() == ApiMedication.MedicacionStatusType.ACTIVE) {

                AppLogger.debug(StringHelper.newBuilder("MEDICATION FOUND - ").append(med.getName()).toString());
                activeMedications.add(med);
            }
        }

        for (ApiMedication medication : activeMedications) {

            // Medications with null or empty takes add no entries; every take of the rest becomes
            // its own entry, so a medication taken twice a day shows twice.
            if (medication.getTakes() != null && medication.getTakes().size() > 0) {

                for (ApiTake take : medication.getTakes()) {

                    dayTimeTakeListEntries.add(new MedicationTakeEntry(medication, take));
                }
            }

        }

        // Collections.sort is stable, so entries with the same day time keep the order of the
        // medication list.
        Collections.sort(dayTimeTakeListEntries, new DayTimeComparator());

        AppLogger.debug("showMedications");
        // The chosen string is later formatted with the weekday name, the day of the month and the
        // month name, in that order.
        String label = getString(today ? R.string.medicacion_hoy : R.string.medicacion_para);

        String weekDayName;
        try {
            // Each part is formatted from the date field on its own; a failure is logged and
            // leaves that part empty rather than stopping the heading.
            weekDayName = new SimpleDateFormat("EEEE").format(this.date);
        } catch (Exception e) {
            ExceptionLogger.logException("AndroidUtils", "getCurrentWeekDayNameFromDate", e);
            weekDayName = "";
        }

        String dayOfMonth;
        try {
            dayOfMonth = new SimpleDateFormat("dd").format(this.date);
        } catch (Exception e) {
            ExceptionLogger.logException("AndroidUtils", "getCurrentDayFromDate", e);
            dayOfMonth = "";
        }

        String monthName = "";
        try {
            // SimpleDateFormat accepts a Number here and reads it as epoch milliseconds, which
            // gives the same month as formatting the Date.
            monthName = new SimpleDateFormat("MMMM").format(Long.valueOf(this.date.getTime()));
        } catch (Exception e) {
            ExceptionLogger.logException("AndroidUtils", "getCurrentMonthFromDate", e);
        }

        label = String.format(label, weekDayName, dayOfMonth, monthName);

        medicationDateText.setText(label);

        // With no takes no adapter is set and the list keeps its empty view.
        if (dayTimeTakeListEntries.size() > 0) {

            medicationsListView.setAdapter(new MedicationTakeAdapter(this, dayTimeTakeListEntries, true));
        }
    }

    /**
     * Fills and shows the detail panel for one take; the accept button wired in the subclass hides
     * it again.
     */
    void showMedicationDetail(MedicationTakeEntry entry) {

        AppLogger.debug(StringHelper.newBuilder("onMedicationsListViewItemClick - ").append(entry.getMedication().getName()).append(" - ").append(entry.getTake().getDose()).toString());

        medicationDetailView.setVisibility(View.VISIBLE);
        // Without an image URL the image is cleared with resource 0 and then hidden below.
        if (!TextUtils.isEmpty(entry.getMedication().getImageUrl())) {

            ImageLoader.getInstance().displayImage(entry.getMedication().getImageUrl(), medicationImage);
        } else {

            medicationImage.setImageResource(0);
        }

        medicationNameText.setText(entry.getMedication().getName());

        // The period text shows the start and end day and month names in the device's default
        // zone, while the day matching in showMedications works in UTC.
        String fromDay = new DateTime(entry.getMedication().getStartDate()).toString("dd");
        String fromMonth = new DateTime(entry.getMedication().getStartDate()).toString("MMMM");
        String toDay = new DateTime(entry.getMedication().getEndDate()).toString("dd");
        String toMonth = new DateTime(entry.getMedication().getEndDate()).toString("MMMM");

        medicationFromToText.setText(String.format(getString(R.string.periodo_de_toma), fromDay, fromMonth, toDay, toMonth));
        medicationIndicationText.setText(entry.getMedication().getForWhat());
        medicationRemarksText.setText(entry.getMedication().getRemarks());
        medicationDoseText.setText(entry.getTake().getDose());
        medicationDayTimeText.setText(DayTimeHelper.getDayTimeLabel(entry.getTake().getDayTimeType(), this));
        medicationDayTimeHourText.setText(MedicationAlarmScheduler.getInstance(this).getTimeFor(entry.getTake().getDayTimeType()));

        // Optional fields are hidden when their text is empty or null, so the panel collapses
        // around them.
        setVisibleIfNotEmpty(medicationImage, entry.getMedication().getImageUrl());
        setVisibleIfNotEmpty(medicationIndicationText, entry.getMedication().getForWhat());
        setVisibleIfNotEmpty(medicationRemarksText, entry.getMedication().getRemarks());
    }

    private void setVisibleIfNotEmpty(View view, String text) {

        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up in the action bar closes the screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders entries by the ordinal of their take's day time type, ascending: with ordinals 2 and
     * 0 compare returns 1, so the ordinal 0 entry comes first, and equal ordinals give 0.
     */
    public class DayTimeComparator implements Comparator {

        @Override
        public int compare(Object object, Object object2) {

            MedicationTakeEntry first = (MedicationTakeEntry) object;
            MedicationTakeEntry second = (MedicationTakeEntry) object2;

            return second.getTake().getDayTimeType().ordinal() < first.getTake().getDayTimeType().ordinal() ? 1 : first.getTake().getDayTimeType().ordinal() == second.getTake().getDayTimeType().ordinal() ? 0 : -1;
        }
    }
}
