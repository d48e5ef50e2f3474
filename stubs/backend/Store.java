package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend REST server: the in-memory store. Items are JSON
 * objects kept per collection and scope (a person id, a user login, or "" for global ones), each
 * with the time it was last written, which the updatedAfter filters read.
 */
final class Store {

    /** Query parameters that select or steer a call rather than filter a list. */
    private static final Set<String> NOT_FILTERS = Set.of("updatedAfter", "lastSyncMarker", "o", "auto",
            "caregivers", "deviceId", "centerId", "persona");

    private final Map<String, LinkedHashMap<String, ObjectNode>> items = new HashMap<>();
    private final Map<ObjectNode, Long> written = new IdentityHashMap<>();
    private long nextId = 1;
    private long clock;

    synchronized long newId() {
        return nextId++;
    }

    private LinkedHashMap<String, ObjectNode> collection(String name, String scope) {
        return items.computeIfAbsent(name + "/" + scope, k -> new LinkedHashMap<>());
    }

    /** Items of the collection, filtered by updatedAfter and by every other query value an item holds. */
    synchronized List<ObjectNode> list(String name, String scope, Map<String, String> query) {
        List<ObjectNode> out = new ArrayList<>();
        long after = Long.parseLong(query.getOrDefault("updatedAfter", query.getOrDefault("lastSyncMarker", "-1")));
        for (ObjectNode item : collection(name, scope).values()) {
            boolean match = written.get(item) > after;
            for (Map.Entry<String, String> q : query.entrySet()) {
                JsonNode field = item.get(q.getKey());
                if (!NOT_FILTERS.contains(q.getKey()) && field != null && !field.asText().equals(q.getValue())) {
                    match = false;
                }
            }
            if (match) {
                out.add(item);
            }
        }
        return out;
    }

    /** Stores the item under its id, giving it a new one when it has none. */
    synchronized ObjectNode put(String name, String scope, ObjectNode item) {
        JsonNode id = item.get("id");
        if (id == null || id.isNull() || (id.isNumber() && id.asLong() == 0)) {
            item.put("id", newId());
        }
        collection(name, scope).put(item.get("id").asText(), item);
        touch(item);
        return item;
    }

    synchronized ObjectNode get(String name, String scope, String id) {
        ObjectNode item = collection(name, scope).get(id);
        if (item == null) {
            throw new ApiError(404, name + " " + id + " not found");
        }
        return item;
    }

    /** Copies the fields of the change into the stored item; its id stays. */
    synchronized ObjectNode update(String name, String scope, String id, JsonNode change) {
        ObjectNode item = get(name, scope, id);
        JsonNode keep = item.get("id");
        item.setAll((ObjectNode) change);
        item.set("id", keep);
        touch(item);
        return item;
    }

    synchronized ObjectNode remove(String name, String scope, String id) {
        ObjectNode item = get(name, scope, id);
        collection(name, scope).remove(id);
        written.remove(item);
        return item;
    }

    /** Marks the item as written now; the clock only moves forward, one tick per write. */
    synchronized void touch(ObjectNode item) {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        written.put(item, clock);
    }
}
