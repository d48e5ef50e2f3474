/*
 * Base for periods made of exactly one duration field holding an int amount. Subclasses name the
 * field and the period type. This class stores the value and exposes it at index 0. It orders
 * periods of the same class by value, and compares or hashes by period type and value. The static
 * between helper computes the whole-unit difference of two instants for a given field.
 */
package time.base;

import org.joda.time.chrono.ISOChronology;

import java.io.Serializable;

import org.joda.time.DurationFieldType;
import org.joda.time.PeriodType;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePeriod;
import org.joda.time.Chronology;

public abstract class BaseSingleFieldPeriod implements ReadablePeriod, Comparable, Serializable {

    /**
     * The value.
     */
    private volatile int value;

    /**
     * Creates a period holding the given value for its single field.
     *
     * @param value  the period value
     */
    protected BaseSingleFieldPeriod(int value) {
        super();
        this.value = value;
    }

    protected int getValue() {
        return this.value;
    }

    /**
     * Calculates a single field period between two instants.
     *
     * @param startInstant  the start instant, must not be null
     * @param endInstant  the end instant, must not be null
     * @param field  the field type to use
     */
    protected static int between(ReadableInstant startInstant, ReadableInstant endInstant, DurationFieldType field) {
        // Both instants are required; when the start has a null chronology, ISO in the default
        // zone is used.
        if (startInstant == null || endInstant == null) {
            throw new IllegalArgumentException("ReadableInstant objects must not be null");
        }
        Chronology chrono = startInstant.getChronology();
        // getDifference takes the end first, so an end later than the start gives a positive
        // result; e.g. 10:00 to 12:30 with an hours field gives 2, since only whole units count.
        return field.getField(chrono == null ? ISOChronology.getInstance() : chrono)
                .getDifference(endInstant.getMillis(), startInstant.getMillis());
    }

    @Override
    public abstract PeriodType getPeriodType();

    public abstract DurationFieldType getFieldType();

    @Override
    public int getValue(int index) {
        // A single-field period has only index 0; any other index throws.
        if (index != 0) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return value;
    }

    @Override
    public int compareTo(Object period) {
        // A non-period argument fails the cast with ClassCastException and null throws
        // NullPointerException. A period of another subclass also throws, so hours and minutes are
        // never ordered against each other.
        if (((BaseSingleFieldPeriod) period).getClass() != getClass()) {
            throw new ClassCastException(getClass() + " cannot be compared to " +
                    ((BaseSingleFieldPeriod) period).getClass());
        }
        BaseSingleFieldPeriod other = (BaseSingleFieldPeriod) period;
        int otherValue = other.value;
        int thisValue = this.value;
        return (thisValue > otherValue ? 1 : (thisValue < otherValue ? -1 : 0));
    }


    @Override
    public boolean equals(Object period) {
        if (this == period) {
            return true;
        }
        if (period instanceof ReadablePeriod == false) {
            return false;
        }
        ReadablePeriod other = (ReadablePeriod) period;
        // Period types are compared by identity, and the other's index-0 value is compared with
        // this value, so any ReadablePeriod with the same type and amount is equal.
        return (other.getPeriodType() == this.getPeriodType() &&
                other.getValue(0) == this.value);
    }


    @Override
    public int hashCode() {
        // E.g. a value of 1 gives (459 + 1) * 27 = 12420, which is added to the field type's hash.
        int total = (459 + value) * 27;
        return getFieldType().hashCode() + total;
    }

}
