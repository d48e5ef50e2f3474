/*
 * Abstract base for unchecked application exceptions that compares instances by message and cause.
 * Two instances are equal when both are BaseAppExceptions with equal messages and their causes are
 * the same reference, are both null, or are equal by equals. The hash uses only the message.
 */
package app.exception;

import org.springframework.core.NestedRuntimeException;

import java.util.Arrays;

public abstract class BaseAppException extends NestedRuntimeException {
    public BaseAppException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BaseAppException)) {
            return false;
        }
        BaseAppException other = (BaseAppException) object;
        // getMessage() is dereferenced directly, so this check assumes the message on this
        // instance is not null.
        if (!getMessage().equals(other.getMessage())) {
            return false;
        }
        Object o1 = getCause();
        Object o2 = other.getCause();
        // Identical cause references count as equal, and this includes the case where both causes
        // are null.
        if (o1 == o2) {
            return true;
        }
        // When exactly one cause is null, the exceptions differ.
        if (o1 == null || o2 == null) {
            return false;
        }
        if (o1.equals(o2)) {
            return true;
        } else if (o1.getClass().isArray() && o2.getClass().isArray()) {
            if ((o1 instanceof Object[]) && (o2 instanceof Object[])) {
                return Arrays.equals((Object[]) o1, (Object[]) o2);
            } else if ((o1 instanceof boolean[]) && (o2 instanceof boolean[])) {
                return Arrays.equals((boolean[]) o1, (boolean[]) o2);
            } else if ((o1 instanceof byte[]) && (o2 instanceof byte[])) {
                return Arrays.equals((byte[]) o1, (byte[]) o2);
            } else if ((o1 instanceof char[]) && (o2 instanceof char[])) {
                return Arrays.equals((char[]) o1, (char[]) o2);
            } else if ((o1 instanceof double[]) && (o2 instanceof double[])) {
                return Arrays.equals((double[]) o1, (double[]) o2);
            } else if ((o1 instanceof float[]) && (o2 instanceof float[])) {
                return Arrays.equals((float[]) o1, (float[]) o2);
            } else if ((o1 instanceof int[]) && (o2 instanceof int[])) {
                return Arrays.equals((int[]) o1, (int[]) o2);
            } else if ((o1 instanceof long[]) && (o2 instanceof long[])) {
                return Arrays.equals((long[]) o1, (long[]) o2);
            }
            return (o1 instanceof short[]) && (o2 instanceof short[]) && Arrays.equals((short[]) o1, (short[]) o2);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashing only the message keeps hashCode consistent with equals, which requires equal
        // messages. Instances that differ only in their cause get the same hash.
        return getMessage().hashCode();
    }
}
