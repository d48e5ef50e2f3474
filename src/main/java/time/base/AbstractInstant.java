package time.base;

import org.joda.time.format.ISODateTimeFormat;

import java.util.Date;

import org.joda.convert.ToString;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.ReadableInstant;

import org.joda.time.field.FieldUtils;

/**
 * Base for instants defined by getMillis and getChronology. Ordering uses the millis alone, while
 * equality and hashing also include the chronology.
 */
public abstract class AbstractInstant implements ReadableInstant {

    /**
     * Constructor.
     */
    protected AbstractInstant() {
        super();
    }

    //-----------------------------------------------------------------------
    /**
     * Get the value as a {@link Instant}.
     * <p>
     * This method returns a new instance each time it is called.
     *
     * @return the instant as an Instant
     */
    @Override
    public Instant toInstant() {
        return new Instant(getMillis());
    }


    /**
     * Compares these two instances based on their millisecond instant.
     * <p>
     * This comparison ignores the chronology and zone.
     *
     * @param instant  an instant to check against
     * @return negative value if this is less, 0 if equal, or positive value if greater
     * @throws NullPointerException if the instant is null
     */
    @Override
    public int compareTo(ReadableInstant instant) {

        // same object?
        ReadableInstant thisInstant = this;
        // The cast comes first, so a non-instant argument throws ClassCastException. A null
        // argument passes the cast and then fails with NullPointerException at getMillis.
        ReadableInstant thatInstant = (ReadableInstant) instant;
        if (this == instant) {
            return 0;
        }
        long thisMillis = thisInstant.getMillis();
        long thatMillis = thatInstant.getMillis();
        // Compares explicitly instead of subtracting, because subtraction overflows for far-apart
        // values such as Long.MIN_VALUE and 1.
        return (thisMillis == thatMillis ? 0 : (thisMillis < thatMillis ? -1 : 1));
    }

    //-----------------------------------------------------------------------

    public DateTimeZone getZone() {
        return getChronology().getZone();
    }


    @Override
    public boolean equals(Object readableInstant) {
        if (this == readableInstant) {
            return true;
        }

        if (!(readableInstant instanceof ReadableInstant)) {
            return false;
        }

        ReadableInstant other = (ReadableInstant) readableInstant;

        // Two instants at the same millis but with different chronologies are not equal, even
        // though compareTo returns 0 for them.
        if (getMillis() != other.getMillis() || !FieldUtils.equals(getChronology(), other.getChronology())) {
            return false;
        }
        return true;
    }

     // -----------------------------------------------------------------------

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones. For example, millis 1L << 32 hashes to 1.
        int millisHash = (int) (getMillis() ^ (getMillis() >>> 32));
        return getChronology().hashCode() + millisHash;
    }

    //-----------------------------------------------------------------------

    public boolean isBefore(ReadableInstant instant) {
        // A null argument throws NullPointerException.
        long instantMillis = instant.getMillis();
        return getMillis() < instantMillis;
    }


    public boolean isBeforeNow() {
        // Reads the system clock on every call, so the result for a fixed instant changes from
        // false to true as time passes.
        long instantMillis = System.currentTimeMillis();
        return getMillis() < instantMillis;
    }

    /**
     * Get this instant as a {@link java.util.Date}.
     * <p>
     * This method returns a new instance each time it is called.
     *
     * @return a Date instance using the same millisecond instant
     */
    public Date toDate() {
        return new Date(getMillis());
    }

    /**
     * Get this instant as a {@link DateTime} in this instant's zone.
     * <p>
     * This method returns a new instance each time it is called.
     *
     * @return the instant as a DateTime
     */
    public DateTime toInterval() {
        // Uses this instant's own zone, not a default zone.
        return new DateTime(getMillis(), getZone());
    }
    /**
     * Formats this instant with the standard formatter.
     */
    @Override
    @ToString
    public String toString() {
        return ISODateTimeFormat.dateTime().print(this);
    }



}
