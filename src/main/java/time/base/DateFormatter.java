/*
 * Adds readers for the day, hour, minute and second of an instant, each evaluated by the
 * subclass's chronology at getMillis. It also formats by pattern, and toString keeps the
 * superclass's ISO format.
 */
package time.base;

import org.joda.time.format.DateTimeFormat;

import org.joda.convert.ToString;

import org.joda.time.ReadableDateTime;

public abstract class DateFormatter extends AbstractInstant implements ReadableDateTime {


    /**
     * Constructor.
     */
    protected DateFormatter() {
        super();
    }


    public int getSeconds() {
        return getChronology().secondOfMinute().get(getMillis());
    }


    public int getMinutes() {
        return getChronology().minuteOfHour().get(getMillis());
    }


    public int getHours() {
        return getChronology().hourOfDay().get(getMillis());
    }


    @Override
    @ToString
    public String toString() {
        return super.toString();
    }


    public int getDays() {
        return getChronology().dayOfMonth().get(getMillis());
    }



    /**
     * A formatter is built from the pattern on every call; an invalid pattern makes forPattern
     * throw IllegalArgumentException.
     */
    public String formatWith(String pattern) {
        return DateTimeFormat.forPattern(pattern).print(this);
    }

}
