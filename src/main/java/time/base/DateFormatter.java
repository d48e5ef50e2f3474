package time.base;

import format.PatternFormats;

import org.joda.convert.ToString;

import time.ReadableDateTime;

/**
 * Adds getters that read seconds, minutes, hours and days from the chronology at this instant's
 * millis.
 */
public abstract class DateFormatter extends AbstractInstant implements ReadableDateTime {


    /**
     * Constructor.
     */
    protected DateFormatter() {
        super();
    }


    public int getSeconds() {
        return getChronology().seconds().get(getMillis());
    }


    public int getMinutes() {
        return getChronology().minutes().get(getMillis());
    }


    public int getHours() {
        return getChronology().hours().get(getMillis());
    }


    @Override
    @ToString
    public String toString() {
        return super.toString();
    }


    public int getDays() {
        return getChronology().days().get(getMillis());
    }



    public String formatWith(String pattern) {
        return PatternFormats.forPattern(pattern).print(this);
    }

}
