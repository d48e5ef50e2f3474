/*
 * Holds the latest reading for up to five kinds of vital sign, and any slot may be null. Setters
 * fill the slots. removeExpired then clears stale or undated readings in place and returns this
 * same object, so the call can be chained, and the getters expose whatever survives. The pedometer
 * slot is only set and read, never filtered.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import app.vitals.DailyCheckItem;
import app.vitals.NibpItem;
import app.vitals.PedItem;
import app.vitals.Spo2Item;
import app.vitals.TempItem;
import logging.AppLogger;
import org.joda.time.DateTime;

public class CheckMeMeasurements {
    private NibpItem bloodPressureItem;
    private DailyCheckItem dailyCheckItem;
    private TempItem tempItem;
    private PedItem pedItem;
    private Spo2Item sPO2Item;


    public DailyCheckItem getDailyCheckItem() {
        return this.dailyCheckItem;
    }
    public NibpItem getBloodPressureItem() {
        return this.bloodPressureItem;
    }
    /**
     * Works in two passes: it first nulls every slot whose date is null, then nulls every slot
     * whose date, wrapped in a Joda DateTime, lies strictly before minDate. minDate must be
     * non-null because it is logged through toString at the start.
     */
    public CheckMeMeasurements removeExpired(DateTime minDate) {


        AppLogger.info("expirationDate " + minDate.toString());

        // Undated items are cleared first so the date checks below never build a DateTime from
        // null.
        if (tempItem != null && tempItem.getDate() == null) {
            tempItem = null;
        }

        if (this.dailyCheckItem != null && this.dailyCheckItem.getDate() == null) {
            this.dailyCheckItem = null;
        }

        if (this.bloodPressureItem != null && this.bloodPressureItem.getDate() == null) {
            this.bloodPressureItem = null;
        }

        if (sPO2Item != null && sPO2Item.getDate() == null) {
            sPO2Item = null;
        }



        if (tempItem != null) {
            AppLogger.info(tempItem.toString());

            DateTime d1 = new DateTime(tempItem.getDate());
            // isBefore is strict: with minDate at 12:00, a reading taken at 11:59 is dropped while
            // one taken at exactly 12:00 is kept.
            if (d1.isBefore(minDate)) {
                AppLogger.info("tempItem expired");
                tempItem = null;
            }
        }
        if (this.dailyCheckItem != null) {
            AppLogger.info(dailyCheckItem.toString());

            DateTime d2 = new DateTime(dailyCheckItem.getDate());
            if (d2.isBefore(minDate)) {
                AppLogger.info("dailyCheckItem expired");
                dailyCheckItem = null;
            }
        }
        // Uses the same strict cut-off as the other slots, with the null test and the date
        // comparison folded into one condition and no log line.
        if (this.bloodPressureItem != null &&
                (new DateTime(bloodPressureItem.getDate())).isBefore(minDate)) {

                    bloodPressureItem = null;
                }

                if (sPO2Item != null) {
                    AppLogger.info(sPO2Item.toString());

                    DateTime d2 = new DateTime(sPO2Item.getDate());
                    if (d2.isBefore(minDate)) {
                        AppLogger.info("sPO2Item expired");
                        sPO2Item = null;
                    }
                }


        return  this;
    }
    public PedItem getPedItem() {
        return this.pedItem;
    }

    public TempItem getTempItem() {
        return this.tempItem;
    }

    public Spo2Item getSpo2Item() {
        return this.sPO2Item;
    }

    public void setBloodPressureItem(NibpItem bloodPressureItem) {
        this.bloodPressureItem = bloodPressureItem;
}

    public void setDailyCheckItem(DailyCheckItem dailyCheckItem) {
        this.dailyCheckItem = dailyCheckItem;
}

    public void setPedItem(PedItem pedItem) {
        this.pedItem = pedItem;
    }

    public void setTempItem(TempItem tempItem) {
        this.tempItem = tempItem;
    }

    public void setSpo2Item(Spo2Item spo2Item) {
        this.sPO2Item = spo2Item;
    }

    /**
     * Null slots print as the word null through string concatenation, so this can be logged after
     * removeExpired has cleared some slots.
     */
    public String toString() {
        return "CheckMeBriefData{, dailyCheckItem=" + this.dailyCheckItem + ", bloodPressureItem=" + this.bloodPressureItem + ", tempItem=" + this.tempItem + ", pedItem=" + this.pedItem + ", sPO2Item=" + this.sPO2Item + '}';
    }

}
