/*
 * Holds one measurement as the device reported it. The constructor sets the plain fields, and
 * setDivided adds the slot data when the record is one part of a day.
 */
package app.data;

/**
 * One decoded measurement record; its value is the raw number read from the device, to be scaled
 * by 10^exponent. Dates are in milliseconds. A divided record (a time slot of a day's total) has
 * a non-zero divided start date and period (minutes), and its details in the text form
 * "[[timeOffset,timeLength,measurement],...]".
 */
public class DataRecord {

    private int type;
    /**
     * Unscaled; e.g. value 725 with exponent -1 means 72.5.
     */
    private long value;
    private int exponent;
    private long startDate;
    private long endDate;
    /**
     * Stays 0 unless setDivided is called, which is how an undivided record is recognised.
     */
    private long dividedStartDate;
    private long periodTime;
    private String details;
    private int sequence;
    private int userId;
    private String timeZone;
    private long measuredTime;

    public DataRecord(int type, long value, int exponent, long startDate, long endDate,
                      int sequence, int userId, String timeZone) {
        this.type = type;
        this.value = value;
        this.exponent = exponent;
        this.startDate = startDate;
        this.endDate = endDate;
        this.sequence = sequence;
        this.userId = userId;
        this.timeZone = timeZone;
    }

    /**
     * Writes all three divided fields at once, so they always describe the same slot.
     */
    public void setDivided(long dividedStartDate, long periodTime, String details) {
        this.dividedStartDate = dividedStartDate;
        this.periodTime = periodTime;
        this.details = details;
    }

    public long getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public int getExponent() {
        return exponent;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getDividedStartDate() {
        return dividedStartDate;
    }

    public long getPeriodTime() {
        return periodTime;
    }

    public String getDetails() {
        return details;
    }

    public int getSequence() {
        return sequence;
    }

    public int getUserId() {
        return userId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setMeasuredTime(long measuredTime) {
        this.measuredTime = measuredTime;
    }
}
