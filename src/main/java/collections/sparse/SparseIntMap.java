/*
 * Maps int keys to objects using two parallel arrays kept sorted by key, so lookups are binary
 * searches over the first size slots. Removal only marks a value with the DELETED sentinel and
 * sets gcPending. compact later squeezes those slots out, and size() and every index-based
 * accessor run it first so positions are dense. put appends directly when the key is larger than
 * the last one; otherwise it defers to insert, which reuses a deleted slot at the insertion point
 * or shifts the tail right.
 */
package collections.sparse;

public class SparseIntMap<E> implements Cloneable {
    // Marks a removed slot until the next compact()
    private static final Object DELETED = new Object();
    /**
     * Sorted ascending over the first size slots; later slots are spare capacity.
     */
    private int[] keys;
    /**
     * Counts used slots, including DELETED ones until compact runs.
     */
    private int size;
    /**
     * Set by remove; while it is true, some slots may hold DELETED.
     */
    private boolean gcPending = false;
    private Object[] values;

    public SparseIntMap() {
        // The default of 10 is rounded by idealIntArraySize in the other constructor.
        this(10);
    }

    /**
     * Stable two-index pass in which live entries slide left in key order and each moved-from
     * value slot is nulled. Example: keys [1,3,5] with 3 removed become [1,5] and size becomes 2.
     */
    private void compact() {
        int size = this.size;
        int[] keys = this.keys;
        Object[] values = this.values;
        int out = 0;

        for (int in = 0; in < size; ++in) {
            Object value = values[in];
            if (value != DELETED) {
                if (in != out) {
                    keys[out] = keys[in];
                    values[out] = value;
                    values[in] = null;
                }
                ++out;
            }
        }

        this.gcPending = false;
        this.size = out;
    }

    public void put(int key, E value) {
        int size = this.size;
        // Appending a key larger than the current last key keeps the order without a search. When
        // size is 0 the check short-circuits, so keys[-1] is never read.
        if (size == 0 || key > this.keys[size - 1]) {
            // Compacting first may free room and avoid growing arrays that are full.
            if (this.gcPending && size >= this.keys.length) {
                this.compact();
            }

            // Reread because compact may have lowered size.
            size = this.size;
            int[] newKeys;
            // When the arrays are full, both are reallocated at idealIntArraySize(size + 1) and
            // the old contents are copied over.
            if (size >= this.keys.length) {
                int capacity = ArrayHelpers.idealIntArraySize(size + 1);
                newKeys = new int[capacity];
                Object[] newValues = new Object[capacity];
                int[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
                this.keys = newKeys;
                this.values = newValues;
            }

            this.keys[size] = key;
            this.values[size] = value;
            ++size;
            this.size = size;
        } else {
            // Keys equal to or below the last key need the binary search in insert, which also
            // overwrites an existing key.
            this.insert(key, value);
        }

    }

    /**
     * Values are nulled so their objects can be collected. Keys are left in place because size 0
     * hides them.
     */
    public void clear() {
        int size = this.size;
        Object[] values = this.values;

        for (int i = 0; i < size; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.gcPending = false;
    }

    /**
     * Both arrays are copied, so puts and removes on the clone leave this map alone, but the
     * stored value objects are shared.
     */
    @Override
    public SparseIntMap<E> clone() {
        try {
            SparseIntMap<E> clone = (SparseIntMap) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null for keys that are missing or removed.
     */
    public E get(int key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(int key, E valueIfKeyNotFound) {
        // A removed slot keeps its key, so the search can land on it; that case returns the
        // default. Lookups never compact.
        int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
        return index >= 0 && this.values[index] != DELETED ? (E) this.values[index] : valueIfKeyNotFound;
    }

    public int indexOfKey(int key) {
        // Compacting first makes the returned index agree with keyAt and valueAt.
        if (this.gcPending) {
            this.compact();
        }

        return ArrayHelpers.binarySearch(this.keys, this.size, key);
    }

    public int indexOfValue(E value) {
        if (this.gcPending) {
            this.compact();
        }

        for (int i = 0; i < this.size; ++i) {
            // Compares by identity, not equals, and returns the first match or -1.
            if (this.values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public int keyAt(int index) {
        if (this.gcPending) {
            this.compact();
        }

        // Valid indexes run from 0 to size() - 1 in ascending key order.
        return this.keys[index];
    }

    public void insert(int key, E value) {
        int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
        // An existing key is overwritten, and a DELETED slot holding that key comes back to life.
        if (index >= 0) {
            this.values[index] = value;
        } else {
            // Example: keys [2,5,9] and inserting 7 gives insertion point 2; 9 shifts to index 3,
            // the result is [2,5,7,9] and size becomes 4.
            int insertAt = ~index; // Inverse del index, posicion de insercion
            // A removed entry at the insertion point is reused in place. Its old key is larger
            // than the new key and the key before it is smaller, so order holds without shifting.
            if (insertAt < this.size && this.values[insertAt] == DELETED) {
                this.keys[insertAt] = key;
                this.values[insertAt] = value;
                return;
            }

            // Compaction moves entries, so the insertion point is searched again.
            if (this.gcPending && this.size >= this.keys.length) {
                this.compact();
                insertAt = ~ArrayHelpers.binarySearch(this.keys, this.size, key);
            }

            if (this.size >= this.keys.length) {
                index = this.size + 1;
                index = ArrayHelpers.idealIntArraySize(index);
                int[] keys = new int[index];
                Object[] values = new Object[index];
                int[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, keys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, values, 0, oldValues.length);
                this.keys = keys;
                this.values = values;
            }

            // The tail moves one place right to open insertAt; this is skipped when the key goes
            // at the end.
            if (this.size - insertAt != 0) {
                System.arraycopy(this.keys, insertAt, this.keys, insertAt + 1, this.size - insertAt);
                System.arraycopy(this.values, insertAt, this.values, insertAt + 1, this.size - insertAt);
            }

            this.keys[insertAt] = key;
            this.values[insertAt] = value;
            ++this.size;
        }
    }

    /**
     * Only marks the slot, so the array stays sorted and lookups still find and skip the key.
     * Missing or already removed keys are ignored.
     */
    public void remove(int key) {
        int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
        if (index >= 0 && this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.gcPending = true;
        }
    }

    /**
     * Compacting first keeps removed entries out of the count.
     */
    public int size() {
        if (this.gcPending) {
            this.compact();
        }

        return this.size;
    }

    public E valueAt(int index) {
        if (this.gcPending) {
            this.compact();
        }

        return (E)this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts, so the loop below can use this.size and plain indexes.
        if (this.size() <= 0) {
            return "{}";
        } else {
            // 28 characters per entry is only an initial capacity; the builder grows when needed.
            StringBuilder builder = new StringBuilder(this.size * 28);
            builder.append('{');

            for (int i = 0; i < this.size; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                int key = this.keyAt(i);
                builder.append(key);
                builder.append('=');
                Object value = this.valueAt(i);
                // A map stored inside itself prints as "(this Map)" instead of recursing without
                // end.
                if (value != this) {
                    builder.append(value);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }

    /**
     * Capacity 0 uses the empty arrays from ArrayHelpers, and the first put grows them. Any other
     * capacity is rounded by idealIntArraySize.
     */
    public SparseIntMap(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayHelpers.EMPTY_INTS;
            this.values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelpers.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }
}
