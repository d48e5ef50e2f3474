/*
 * A LinkedHashMap kept in access order that evicts its least recently used entry once its size
 * goes over a fixed limit.
 */
package util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that drops its least recently used entry once it holds more than
 * maxEntries.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxEntries;

    public LruMap(int maxEntries) {
        // Passing true selects access order, so get and put move an entry to the most-recent end.
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // This runs after each insert: with maxEntries 2, a third put drops the least recently
        // used of the first two. With 0, every inserted entry is removed at once.
        return size() > maxEntries;
    }
}
