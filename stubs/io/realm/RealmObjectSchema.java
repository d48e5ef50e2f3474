// Stand-in for Realm's io.realm.RealmObjectSchema (in-memory Realm stand-in): the fields of one
// stored class, with their index and primary-key marks.
package io.realm;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private final Set<String> indexed = new HashSet<>();
    private String primaryKey;

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    /**
     * Any class is taken as a field type, where Realm throws IllegalArgumentException for an
     * unsupported one.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        fields.put(fieldName, fieldType);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkField(fieldName);
        fields.remove(fieldName);
        indexed.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        checkField(fieldName);
        // Indexing a field a second time is ignored, where Realm throws IllegalStateException.
        indexed.add(fieldName);
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkField(fieldName);
        if (primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined");
        }
        primaryKey = fieldName;
        indexed.add(fieldName);
        return this;
    }

    private void checkField(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object: " + fieldName);
        }
    }
}
