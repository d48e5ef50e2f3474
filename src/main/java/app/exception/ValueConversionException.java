package app.exception;

import org.springframework.util.ClassUtils;

/**
 * Thrown when a value cannot be converted to a requested type; the message names both types.
 */
public class ValueConversionException extends BaseAppException {
    /**
     * Transient, so the failed value is dropped when the exception is serialized.
     */
    private transient Object value;

    /**
     * Constructor which is called whenever attempted type conversion
     * failed.
     *
     * @param value objects which we try to convert
     * @param type  target type which should be the resulted type
     */
    public ValueConversionException(Object value, Class<?> type) {
        super(new StringBuilder().append("Failed to convert value of type '")
                .append(ClassUtils.getDescriptiveType(value))
                .append("'")
                .append(" to required type '" + ClassUtils.getQualifiedName(type) + "'").toString(), null);
        this.value = value;
    }
}
