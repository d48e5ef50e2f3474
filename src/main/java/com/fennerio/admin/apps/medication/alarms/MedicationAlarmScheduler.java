/*
 * Keeps the medication settings (four meal times as "hour:minute" text, two delays in minutes and
 * a sync timestamp) in the private "MEDICATION_PREFS" preferences, and turns them into
 * AlarmManager broadcasts to OnMedicationAlarmReceiver. scheduleAlarms2 reads each meal time and
 * hands it to prepareAlarm, which parses it and, only if that time is still ahead today, has
 * scheduleAlarm register a daily repeating wake-up alarm with alert type 0.
 * scheduleConfirmationAlarm2 registers a single follow-up alarm with alert type 1.
 * isMedicationSynced measures from the marker written by setSyncMarker.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennerio.api.entities.ApiTake;

import java.text.MessageFormat;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import errors.ExceptionHandler;
import app.text.StringHelper;
import logging.AppLogger;

public class MedicationAlarmScheduler {

	private static MedicationAlarmScheduler instance;

	private final SharedPreferences preferences;
	private final Context context;
	
	public MedicationAlarmScheduler(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("MEDICATION_PREFS", Context.MODE_PRIVATE);
	}

	/**
	 * Registers a repeating RTC_WAKEUP alarm that first fires fromDays days from today at
	 * hour:minute:seconds and then every 24 hours. The request code and the action both come from
	 * the day-time code, so each meal slot owns one PendingIntent and a new call for the same slot
	 * replaces the earlier one through FLAG_UPDATE_CURRENT instead of adding a second alarm.
	 */
	private void scheduleAlarm(ApiTake.DayTimeType dayTimeType, int fromDays, int hour, int minute, int seconds) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		int dayTimeTypeInt = DayTimeHelper.toDayTimeCode(dayTimeType);
		
		Intent lintent = new Intent(context, OnMedicationAlarmReceiver.class);
		Bundle extras = new Bundle();
		extras.putInt("MEDICATION_ALERT_TYPE", 0);
		extras.putInt("MEDICATION_ALERT_DAY_TIME_TYPE", dayTimeTypeInt);
		lintent.putExtras(extras);
		lintent.setAction(dayTimeTypeInt + "MEDICATION_ALARM_ACTION");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, dayTimeTypeInt, lintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        
        // Days are added before the clock fields are set, so fromDays 1 with 8, 30, 0 gives
        // tomorrow at 08:30:00 whatever the current time is.
        calendar.add(Calendar.DATE, fromDays);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, seconds);
        
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        AppLogger.info(MessageFormat.format("scheduleAlarms() - Alarma medicación programada. Tipo: {0}. Inicio: {1}. Frecuencia: {2}. {3}", 
        		dayTimeType, calendar.getTime(), "24h"));
	}
	
	/**
	 * Creates the instance on the first call and returns it afterwards, so only the first context
	 * is kept and later arguments are ignored.
	 */
	public static MedicationAlarmScheduler getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		
		return instance = new MedicationAlarmScheduler(context);
	}

	public String getAfternoonSnackTime() {
		return preferences.getString("MEDICATION_AFTERNOONSNACK_TIME", "");
	}
	
	public String getBreakfastTime() {
		return preferences.getString("MEDICATION_BREAKFAST_TIME", "");
	}
	
	public int getConfirmationDelay() {
		return preferences.getInt("MEDICATION_CONFIRMATION_DELAY", 0);
	}
	
	public String getDinnerTime() {
		return preferences.getString("MEDICATION_DINNER_TIME", "");
	}
	
	public int getInvalidationDelay() {
		return preferences.getInt("MEDICATION_INVALIDATION_DELAY", 0);
	}
	
	public String getLunchTime() {
		return preferences.getString("MEDICATION_LUNCH_TIME", "");
	}
	
	/**
	 * Picks the stored time for the four meal slots; any other value gets the current time from
	 * DayTimeHelper. If anything throws, the error is logged and an empty string is returned, the
	 * same value as an unset meal time.
	 */
	public String getTimeFor(ApiTake.DayTimeType dayTimeType) {
		String hour = "";
		
		try {
			switch (dayTimeType) {
				case BREAKFAST:
					hour = getBreakfastTime();
				break;
				
				case LUNCH:
					hour = getLunchTime();
				break;
				
				case AFTERNOON_SNACK:
					hour = getAfternoonSnackTime();
				break;
				
				case DINNER:
					hour = getDinnerTime();
				break;
	
				default:
					hour = DayTimeHelper.getCurrentTime();
				break;
			}
		} catch (Exception ex) {
			StringHelper.logExceptions(ex, ex);
			hour = "";
		}
		
		return hour;
	}
	
	/**
	 * True while less than the invalidation delay, raised to at least 30 minutes, has passed since
	 * the marker. A delay of 10 gives a 30 minute window, 1,800,000 ms; a delay of 45 gives
	 * 2,700,000 ms. With no marker stored, the default 0 makes the elapsed time the whole epoch
	 * time, so the result is false.
	 */
	public boolean isMedicationSynced() {
        long lastLevelWeightMark = preferences.getLong("MEDICATION_SYNC_MARKER", 0);
        long currentTIme = System.currentTimeMillis();
        long millis = currentTIme - lastLevelWeightMark;
        int invalidationDelay = preferences.getInt("MEDICATION_INVALIDATION_DELAY", 0);
        int minimum = invalidationDelay < 30 ? 30 : invalidationDelay;
        
        if (millis < (minimum * 60 * 1000)) { // Sincronizada durante al menos 30 minutos
        	AppLogger.debug("isMedicationSynced - YES. Time since sync: " + millis/1000 + "secs");
            return true;
        }

        AppLogger.debug("isMedicationSynced - NO. Time since sync: " + millis/1000 + "secs");
        return false;		
	}
	
	/**
	 * Expects "H:mm" text: "08:30" splits into 8 and 30 and gives today at 08:30:00, which is only
	 * scheduled while it is still ahead, so a slot already past today gets no alarm here. Text
	 * without a colon or with non-numeric parts throws inside the try and is only logged, as is an
	 * empty or null time.
	 */
	public void prepareAlarm(String hour, ApiTake.DayTimeType dayTimeType) {
		AppLogger.debug("prepareAlarm - " + hour);
		
		try {
			if (!TextUtils.isEmpty(hour)) {
				String[] hours = hour.split(":");
	
				int hours_ = Integer.valueOf(hours[0]);
				int minutes = Integer.valueOf(hours[1]);
				
				LocalDate date = new LocalDate();
				
				DateTime plannedAlarm = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), hours_, minutes, 0, 0);
				
				if (plannedAlarm.getMillis() > System.currentTimeMillis()) {
			        Calendar calendar = Calendar.getInstance();
			        calendar.setTimeInMillis(System.currentTimeMillis());
			        calendar.set(Calendar.HOUR_OF_DAY, hours_);
			        calendar.set(Calendar.MINUTE, minutes);
			        calendar.set(Calendar.SECOND, 0);
			
			        scheduleAlarm(dayTimeType, 0, hours_, minutes, 0);
				}
			} else {
				AppLogger.info("Planficación alarma " + dayTimeType + " ignorada. La hora aún no está definida.");
			}
		} catch (Exception exception) {
			AppLogger.error("Error al planificar las alarmas de medicación de " + dayTimeType + ". Causa: " + ExceptionHandler.handle(exception), exception);
		}
	}
	
	/**
	 * prepareAlarm catches its own errors, so an unset or malformed slot does not stop the slots
	 * after it.
	 */
	public void scheduleAlarms2() {
		AppLogger.debug("scheduleAlarms - start");
		
		String breakfast = getBreakfastTime();
		String lunch = getLunchTime();
		String snack = getAfternoonSnackTime();
		String dinner = getDinnerTime();
		
		prepareAlarm(breakfast, ApiTake.DayTimeType.BREAKFAST);
		prepareAlarm(lunch, ApiTake.DayTimeType.LUNCH);
		prepareAlarm(snack, ApiTake.DayTimeType.AFTERNOON_SNACK);
		prepareAlarm(dinner, ApiTake.DayTimeType.DINNER);
		AppLogger.debug("scheduleAlarms - end");
	}
	
	/**
	 * One-shot wake-up alarm the confirmation delay in minutes from now, carrying the slot code
	 * and the take log ids. The +5 request code and the confirm action keep it apart from the same
	 * slot's daily alarm, while a second call for that slot replaces the pending confirmation and
	 * its ids. With the default delay of 0 it is set for now.
	 */
	public void scheduleConfirmationAlarm2(int dayTimeType, String [] takeLogsIds) {
		AppLogger.debug("scheduleConfirmationAlarm");
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, preferences.getInt("MEDICATION_CONFIRMATION_DELAY", 0));
		
		Intent lintent = new Intent(context, OnMedicationAlarmReceiver.class);
		Bundle extras = new Bundle();
		extras.putInt("MEDICATION_ALERT_TYPE", 1);
		extras.putInt("MEDICATION_ALERT_DAY_TIME_TYPE", dayTimeType);
		extras.putStringArray("MEDICATION_ALARM_EXTRAS_ARG_TAKE_LOG_IDS", takeLogsIds);
		lintent.putExtras(extras);
		lintent.setAction(dayTimeType + "MEDICATION_ALARM_CONFIRM_ACTION");
		PendingIntent pendingIntent_ = PendingIntent.getBroadcast(context, dayTimeType + 5, lintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent_);
		AppLogger.info(MessageFormat.format("scheduleConfirmationAlarm() - Alarma medicación programada. Tipo: {0}. Inicio: {1}. Frecuencia: {2}",
											dayTimeType,
											calendar.getTime(),
											"24h"));
	}
	
	public void setAfternoonSnackTime(String snackTime) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("MEDICATION_AFTERNOONSNACK_TIME", snackTime);
		editor.apply();
	}
	
	public void setBreakfastTime(String time) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("MEDICATION_BREAKFAST_TIME", time);
		editor.apply();
	}
	
	public void setConfirmationDelay(int delay) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("MEDICATION_CONFIRMATION_DELAY", delay);
		editor.apply();
	}
	
	public void setDinnerTime(String dinnerTime) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("MEDICATION_DINNER_TIME", dinnerTime);
		editor.apply();
	}
	
	public void setInvalidationDelay(int delay) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("MEDICATION_INVALIDATION_DELAY", delay);
		editor.apply();
	}
	public void setLunchTime(String time) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("MEDICATION_LUNCH_TIME", time);
		editor.apply();
	}
	
	/**
	 * Callers pass epoch milliseconds, since isMedicationSynced subtracts this value from
	 * System.currentTimeMillis().
	 */
	public void setSyncMarker(long value) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putLong("MEDICATION_SYNC_MARKER", value);
		editor.apply();
	}
}
