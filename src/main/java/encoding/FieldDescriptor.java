package encoding;

import app.text.StringHelper;

import java.util.Collections;
import java.util.Map;

/**
 * Value-object of a name/property-bag pair which is used for referring to an object field.
 */
public final class FieldDescriptor {

    /**
     * Instances are immutable; the only factory gives an empty property map, so two descriptors
     * with the same name are equal.
     */
    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Name is not checked; a null name makes equals and hashCode throw.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    /**
     * Field name.
     */
    public String getName() {
        return name;
    }

    /**
     * Compares the name and the properties.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    /** Returns a hash code computed from the name and the properties. */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    /** Displays the name and properties of the field.*/
    @Override
    public String toString() {
        // Prints only property values, not their keys.
        return StringHelper.newBuilder("FieldDescriptor{name=").append(name)
                .append(", properties=").append(properties.values())
                .append("}")
                .toString();
    }
}
