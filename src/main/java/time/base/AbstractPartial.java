/*
 * Supplies equality and hashing for partial date values in terms of their field values, field
 * types and chronology, plus a fixed mapping from index to field type. Subclasses provide size,
 * getValue and getChronology. hashCode walks every index through getFieldType, which throws above
 * index 2, so it only succeeds for a size of at most three.
 */
package time.base;

import org.joda.time.DateTimeField;
import org.joda.time.DateTimeFieldType;
import org.joda.time.ReadablePartial;
import org.joda.time.Chronology;

import org.joda.time.field.FieldUtils;

public abstract class AbstractPartial implements ReadablePartial {

    /**
     * Constructor.
     */
    protected AbstractPartial() {
        super();
    }


    @Override
    public boolean equals(Object partial) {
        if (this == partial) {
            return true;
        }
        if (partial instanceof ReadablePartial == false) {
            return false;
        }
        ReadablePartial other = (ReadablePartial) partial;
        if (size() != other.size()) {
            return false;
        }
        for (int i = 0, isize = size(); i < isize; i++) {
            // Field types are compared by identity, and the scan stops at the first mismatch; the
            // chronologies are compared only after every pair matches.
            if (getValue(i) != other.getValue(i) || getFieldType(i) != other.getFieldType(i)) {
                return false;
            }
        }
        return FieldUtils.equals(getChronology(), other.getChronology());
    }


    @Override
    public DateTimeFieldType getFieldType(int index) {
        Chronology chrono = getChronology();
        DateTimeField field;
        // Index 0 is day of month, 1 is hour of day and 2 is second of minute, each taken from
        // this instance's chronology.
        switch (index) {
            case 0:
                field = chrono.dayOfMonth();
                break;
            case 1:
                field = chrono.hourOfDay();
                break;
            case 2:
                field = chrono.secondOfMinute();
                break;
            default:
                throw new IndexOutOfBoundsException("Invalid index: " + index);
        }
        return field.getType();
    }


    @Override
    public int hashCode() {
        // Starting from seed 157, each index mixes in its value and then its type hash with
        // multiplier 23; e.g. with size 0 the result is 157 plus the chronology's hash.
        int total = 157;
        for (int i = 0, isize = size(); i < isize; i++) {
            total = 23 * total + getValue(i);
            total = 23 * total + getFieldType(i).hashCode();
        }
        return total + getChronology().hashCode();
    }

}
