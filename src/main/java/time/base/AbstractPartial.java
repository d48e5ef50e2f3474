package time.base;

import time.DateTimeField;
import time.DateTimeFieldType;
import time.ReadablePartial;
import time.ZonedDateTimeConverter;

import util.ResultCodes;

/**
 * Field order is fixed: index 0 is days, 1 is hours and 2 is seconds of the chronology.
 */
public abstract class AbstractPartial implements ReadablePartial, Comparable {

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
            // Field types are compared by reference, so equal types must be the same instance.
            if (getValue(i) != other.getValue(i) || getFieldType(i) != other.getFieldType(i)) {
                return false;
            }
        }
        return ResultCodes.areEqual(getChronology(), other.getChronology());
    }


    @Override
    public DateTimeFieldType getFieldType(int index) {
        ZonedDateTimeConverter chrono = getChronology();
        DateTimeField field;
        // Any index outside 0..2 throws, so size() above 3 makes equals and hashCode throw.
        switch (index) {
            case 0:
                field = chrono.days();
                break;
            case 1:
                field = chrono.hours();
                break;
            case 2:
                field = chrono.seconds();
                break;
            default:
                throw new IndexOutOfBoundsException("Invalid index: " + index);
        }
        return field.getType();
    }


    @Override
    public int hashCode() {
        int total = 157;
        for (int i = 0, isize = size(); i < isize; i++) {
            // Mixes value and type with multiplier 23 from seed 157, so the same fields in a
            // different order hash differently.
            total = 23 * total + getValue(i);
            total = 23 * total + getFieldType(i).hashCode();
        }
        return total + getChronology().hashCode();
    }

}
