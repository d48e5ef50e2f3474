/*
 * Holds a mutable instant as milliseconds plus a chronology, and is the concrete base that the
 * formatting and comparison layers read from. Every constructor resolves the chronology first,
 * then stores or computes the millis, then calls normalizeExtremes. The setters can change either
 * value afterwards. Both fields are volatile, so a change made on one thread is visible to readers
 * on other threads.
 */
package time.base;

import org.joda.time.chrono.ISOChronology;

import org.joda.time.convert.ConverterManager;
import org.joda.time.convert.InstantConverter;

import java.io.Serializable;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadableDateTime;
import org.joda.time.Chronology;

public abstract class DateValue extends DateFormatter implements ReadableDateTime, Serializable {

    /**
     * The chronology to use.
     */
    private volatile Chronology chronology;
    /**
     * The millisecond instant.
     */
    private volatile long millis;

    @Override
    public long getMillis() {
        return millis;
    }

    /**
     * Replaces the chronology when the instant is at either extreme.
     */
    private void normalizeExtremes() {
        // Only at Long.MIN_VALUE or Long.MAX_VALUE is the chronology swapped for its UTC form; any
        // other value leaves it unchanged.
        if (millis == Long.MIN_VALUE || millis == Long.MAX_VALUE) {
            chronology = chronology.withUTC();
        }
    }

    /**
     * Checks the proposed chronology with
     * {@link time.DateTimeUtils#getChronology(Chronology)}.
     *
     * @param chronology  the proposed Chronology
     */
    protected Chronology checkChronology(Chronology chronology) {
        // DateTimeUtils.getChronology returns its argument, or ISO in the default zone when the
        // argument is null. Because the method is protected, subclasses can impose other checks.
        return DateTimeUtils.getChronology(chronology);
    }

    @Override
    public Chronology getChronology() {
        return chronology;
    }

    protected void setChronology(Chronology chronology) {
        // Null becomes ISO in the default zone; unlike the constructors, this does not run
        // normalizeExtremes.
        this.chronology = DateTimeUtils.getChronology(chronology);
    }

    protected void setMillis(long instant) {
        this.millis = instant;
    }

    public DateValue(long instant) {
        super();
        ISOChronology defaultChronology = ISOChronology.getInstance();
        chronology = checkChronology(defaultChronology);
        millis = instant;
        normalizeExtremes();
    }

    public DateValue(long instant, DateTimeZone zone) {
        super();
        // ISOChronology.getInstance with a null zone uses the default zone.
        ISOChronology defaultChronology = ISOChronology.getInstance(zone);
        chronology = checkChronology(defaultChronology);
        millis = instant;
        normalizeExtremes();
    }

    public DateValue(long instant, Chronology zonedDateTimeConverter) {
        super();
        chronology = checkChronology(zonedDateTimeConverter);
        millis = instant;
        normalizeExtremes();
    }

    public DateValue(Object instant, DateTimeZone zone) {
        super();
        // The converter is chosen by the runtime type of instant, and ConverterManager throws
        // IllegalArgumentException when none matches. The chronology must be resolved before the
        // millis because the millis are computed in that chronology.
        InstantConverter converter = ConverterManager.getInstance().getInstantConverter(instant);
        chronology = DateTimeUtils.getChronology(converter.getChronology(instant, zone));
        millis = converter.getInstantMillis(instant, chronology);
        normalizeExtremes();
    }

    public DateValue(Object instant, Chronology zonedDateTimeConverter) {
        super();
        InstantConverter converter = ConverterManager.getInstance().getInstantConverter(instant);
        // Same order as the zone form, except that the chronology argument is passed to the
        // converter instead of a zone.
        chronology = DateTimeUtils.getChronology(converter.getChronology(instant, zonedDateTimeConverter));
        millis = converter.getInstantMillis(instant, chronology);
        normalizeExtremes();
    }


    public DateValue(int year, int monthOfYear, int dayOfMonth,
                     int hourOfDay, int minuteOfHour,
                     int secondOfMinute, int millisOfSecond, Chronology zonedDateTimeConverter) {
        super();
        chronology = DateTimeUtils.getChronology(zonedDateTimeConverter);
        // getDateTimeMillis rejects out-of-range fields with an exception from the chronology,
        // e.g. monthOfYear 13.
        millis = chronology.getDateTimeMillis(year, monthOfYear, dayOfMonth,
                hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond);
        normalizeExtremes();
    }

    public DateValue(int year, int monthOfYear, int dayOfMonth,
                     int hourOfDay, int minuteOfHour,
                     int secondOfMinute, int millisOfSecond) {
        // Delegates with ISO in the default zone.
        this(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour,
                secondOfMinute, millisOfSecond, ISOChronology.getInstance());
    }

    /**
     * Creates a <code>DateValue</code> set to the current system millisecond time
     * using the default chronology.
     */
    public DateValue() {
        // Reads the clock once at construction, and the stored value does not advance afterwards.
        this(System.currentTimeMillis(), ISOChronology.getInstance());
    }

}
