package com.fennerio.admin.utils;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.fennerio.manager.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTimeUtils;
import org.joda.time.Chronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import app.text.StringHelper;
import org.androidannotations.api.view.OnViewChangedNotifier;
import session.SessionManager;

/**
 * Process-wide singleton that formats and parses dates in dd/MM/yyyy, or MM/dd/yyyy when the
 * default locale is exactly Locale.US.
 */
public final class TimeUtils {


    private static TimeUtils instance;

    private Context context;

    private TimeUtils(Context context) {
        this.context = context;
    }

    public static TimeUtils getInstance(Context context) {
        // The check is not synchronized, so two threads starting at once could each create an
        // instance.
        if (instance == null) {
            // The injection state is swapped out while SessionManager is set up and then restored.
            OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(null);
            instance = new TimeUtils(context.getApplicationContext());
            SessionManager.getInstance(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(injectionHelper);
        }

        return instance;
    }

    public String getCurrentDate() {
    /* Returns the date as dd/MM/yyyy, or MM/dd/yyyy for Locale.US */
        final Calendar c = Calendar.getInstance();

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        String firstDigitsDay = padTwoDigits(day);
        // Calendar months are zero-based; for example March is 2, shown as "03".
        String firstDigitsMonth = padTwoDigits(month + 1);

        // Only an exact match with en_US selects month first; other English locales put the day
        // first.
        if (Locale.getDefault().equals(Locale.US))
            return firstDigitsMonth + "/" + firstDigitsDay + "/" + year;
        else
            return firstDigitsDay + "/" + firstDigitsMonth + "/" + year;

    }

    public String getCurrentTime() {
    /* Returns the time as hh:mm AM|PM for Locale.US, otherwise HH:mm */
        DateTimeFormatter fmt = DateTimeFormat.forPattern("aa");
        final Calendar c = Calendar.getInstance();
        int hour24 = c.get(Calendar.HOUR_OF_DAY);              // 24 hour clock
        int minute = c.get(Calendar.MINUTE);
        String currentTime = fmt.print(c.getTimeInMillis());
        // HOUR shows noon and midnight as 0, so they are printed as "00".
        int hour12 = c.get(Calendar.HOUR);                    // 12 hour clock

        if (Locale.getDefault().equals(Locale.US))
            return StringHelper.appendTwo(new StringBuilder().append(padTwoDigits(hour12)).append(":").append(padTwoDigits(minute)), " ", currentTime);
        else
            return padTwoDigits(hour24) + ":" + padTwoDigits(minute);

    }

    public Date parseDate(EditText date) {
    /* Returns Date object */
        Date reply = null;
        try {
            String uiFormattedDate = date.getText().toString();
            // Expects exactly three parts split by "/"; fewer throw, and the error is logged and
            // null is returned.
            String[] originaDateParts = uiFormattedDate.split("/");
            String day, month, year;
            if (Locale.getDefault().equals(Locale.US)) {
                day = originaDateParts[1];
                month = originaDateParts[0];
                year = originaDateParts[2];
            } else {
                day = originaDateParts[0];
                month = originaDateParts[1];
                year = originaDateParts[2];
            }

            // Builds a UTC midnight string such as "2024-3-5T0:0:00.000-00:00" for 5 March; parts
            // without padding are passed as they are.
            String formattedDate = year + "-" + month + "-" + day + "T0:0:00.000-00:00";
            DateTime calendarDate = new DateTime(formattedDate);
            Chronology zoneTo = DateTimeUtils.getChronology(calendarDate.getChronology().withZone(DateTimeZone.UTC));
            DateTime fmt = zoneTo != calendarDate.getChronology()?new DateTime(calendarDate.getMillis(), zoneTo):calendarDate;
            reply = fmt.toDate();
        } catch (Exception ex) {
            Log.e("TimeUtils", "CustomTimeUtils", ex);
        }
        return reply;
    }

    /**
     * Devuelve la fecha de un EditText con el formato de fecha y un EditText con el formato de hora en un objeto Date.
     *
     * @param date El componente EditText que contiene la fecha.
     * @param time El componente EditText que contiene la hora.
     * @return Se devuelve un objeto Date con los datos de fecha y hora almacenados en los parámetros, null cuando hay un error.
     */
    public Date parseDateTime(EditText date, EditText time) {
        Date dateResult = null;
        try {
            String uiFormattedDate = date.getText().toString();
            String[] originalDateParts = uiFormattedDate.split("/");
            String uiFormattedTime = time.getText().toString();
            String[] originalTimeParts = uiFormattedTime.split(":");
            String day, month, year, hour, minute;
            if (Locale.getDefault().equals(Locale.US)) {
                day = originalDateParts[1];
                month = originalDateParts[0];
            } else {
                day = originalDateParts[0];
                month = originalDateParts[1];
            }
            year = originalDateParts[2];
            hour = originalTimeParts[0];
            if (Locale.getDefault().equals(Locale.US))
                minute = originalTimeParts[1].substring(0, 2);
            else
                minute = originalTimeParts[1];
            // Adds 12 to every PM hour, so "12:30 PM" becomes hour 24.
            if (originalTimeParts[1].contains("PM")) {
                hour = String.valueOf(Integer.valueOf(hour) + 12);
            }
            String formattedDateTime = year + "-" + month + "-" + day
                    + "T" + hour + ":" + minute + ":00.000-00:00";

            // The fields are read as UTC, not as the device's time zone.
            DateTime parsedDateTime = new DateTime(formattedDateTime, DateTimeZone.UTC);
            dateResult = parsedDateTime.toDate();
        } catch (Exception ex) {
            StringHelper.logError("Error al obtener la fecha de un componente EditText", ex);
        }
        return dateResult;
    }

    /** Two-digit day and month (1 to 12) in the order parseDate reads: month first only for Locale.US. */
    public String formatDate(int day, int month, int year) {
        if (Locale.getDefault().equals(Locale.US))
            return padTwoDigits(month) + "/" + padTwoDigits(day) + "/" + year;
        return padTwoDigits(day) + "/" + padTwoDigits(month) + "/" + year;
    }

    public String padTwoDigits(int number) {
    /* Returns the number with leading zero if number < 10 */
        return number < 10 ? StringHelper.concatInt("0", number) : String.valueOf(number);
    }

    public String formatServerDateTime(long serverDateTime, Context context) {
    /* Formats the timestamp as date and time, in the order of the default locale */
        String reply = "";
        try {
            DateTime date = new DateTime(serverDateTime);
            if (Locale.getDefault().equals(Locale.US))
                reply = date.toString("MM/dd/yyyy") + context.getString(R.string.a_las) + date.toString("hh:mm aa");
            else
                reply = date.toString("dd/MM/yyyy") + context.getString(R.string.a_las) + date.toString("HH:mm");
        } catch (Exception ex) {
            Log.e("TimeUtils", "serverDateTimeToStr() Error parsing server date");
        }
        return reply;
    }

    /**
     * Devuelve la fecha de un objeto Date en un String con el formato dd/MM/yyyy (MM/dd/yyyy para Locale.US).
     *
     * @param date La fecha que desea convertirse.
     * @return Un String con la fecha formateada.
     */
    public String formatDate(Date date) {
        String result;
        // Formats in UTC, matching how parseDate and parseDateTime store dates.
        DateTime calendarDate = new DateTime(date, DateTimeZone.UTC);
        if (Locale.getDefault().equals(Locale.US)) {
            result = padTwoDigits(calendarDate.getMonthOfYear()) + "/" + padTwoDigits(calendarDate.getDayOfMonth()) + "/" + calendarDate.getYear();
        } else {
            result = padTwoDigits(calendarDate.getDayOfMonth()) + "/" + padTwoDigits(calendarDate.getMonthOfYear()) + "/" + calendarDate.getYear();
        }

        return result;
    }

    public String formatDateTime(Date date, Context context) {
    /* Formats the date as date and time, in the order of the default locale */
        String reply = "";
        try {
            DateTime calDt = new DateTime(date, DateTimeZone.UTC);
            if (Locale.getDefault().equals(Locale.US))
                reply = calDt.toString("MM/dd/yyyy") + context.getString(R.string.a_las) + calDt.toString("hh:mm aa");
            else
                reply = calDt.toString("dd/MM/yyyy") + context.getString(R.string.a_las) + calDt.toString("HH:mm");
        } catch (Exception ex) {
            Log.e("TimeUtils", "serverDateTimeToStr() Error parsing server date");
        }
        return reply;
    }

    /**
     * Devuelve la hora del objeto Date con el formato hh:mm AA (Locale.US) o HH:mm.
     *
     * @param date El objeto Date que contiene la hora que será devuelta.
     * @return La hora del objeto Date formateada, o una cadena vacía si hay un error.
     */
    public String formatTime(Date date) {
        String reply;
        try {
            DateTime calDt = new DateTime(date, DateTimeZone.UTC);
            if (Locale.getDefault().equals(Locale.US)) {
                reply = calDt.toString("hh:mm aa");
            } else {
                reply = calDt.toString("HH:mm");
            }
        } catch (Exception ex) {
            reply = "";
            Log.e("TimeUtils", "serverDateTimeToStr() Error parsing server date");
        }
        return reply;
    }

    /**
     * Takes the date from start and the time from end, for example "05/03/2024" plus the a_las
     * text plus "18:00".
     */
    public String formatDateTimeRange(Date startDateTime, Date endDateTime, Context context) {
    /* Formats the date of the start and the time of the end, in the order of the default locale */
        String reply = "";
        try {
            DateTime calendarDateStart = new DateTime(startDateTime, DateTimeZone.UTC);
            DateTime calendarDateEnd = new DateTime(endDateTime, DateTimeZone.UTC);

            if (Locale.getDefault().equals(Locale.US))
                reply = calendarDateStart.toString("MM/dd/yyyy") + context.getString(R.string.a_las) + calendarDateEnd.toString("hh:mm aa");
            else
                reply = calendarDateStart.toString("dd/MM/yyyy") + context.getString(R.string.a_las) + calendarDateEnd.toString("HH:mm");
        } catch (Exception ex) {
            Log.e("TimeUtils", "serverDateTimeToStr() Error parsing server date");
        }
        return reply;

    }

    /**
     * Turns "HH:mm" into 12-hour form for Locale.US; for example "15:05" gives "03:05 PM".
     */
    public String convertTo12Hour(String timeToConvert) {
        if (Locale.getDefault().equals(Locale.US)) {

            String[] timeParts = timeToConvert.toString().split(":");

            Integer horas = Integer.valueOf(timeParts[0]);
            Integer minutos = Integer.valueOf(timeParts[1]);
            String meridiem;

            // Hour 12 stays "AM", and 0 stays "00 AM" and is not turned into 12.
            if (horas > 12) {
                meridiem = "PM";
                horas -= 12;
            } else {
                meridiem = "AM";
            }

            return StringHelper.appendTwo(new StringBuilder().append(padTwoDigits(horas)).append(":").append(padTwoDigits(minutos)), " ", meridiem);
        } else
            return timeToConvert;
    }

    /**
     * Turns a time shown by convertTo12Hour or the time picker ("03:05 PM", "00:30 PM") back into
     * "HH:mm" ("15:05", "12:30"); a time without AM/PM is returned as it is.
     */
    public String convertTo24Hour(String time) {
        String text = time.trim();
        if (!text.endsWith("AM") && !text.endsWith("PM"))
            return text;
        String[] timeParts = text.substring(0, text.length() - 2).trim().split(":");
        int horas = Integer.valueOf(timeParts[0]) + (text.endsWith("PM") ? 12 : 0);
        return padTwoDigits(horas) + ":" + padTwoDigits(Integer.valueOf(timeParts[1]));
    }
}
