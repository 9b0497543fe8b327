package kd.bos.servicehelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's database: records kept in memory per entity, by id. Saving a
 * new record gives it an id; a query returns the stored records themselves.
 */
public final class DataStore {
    private static final Map<String, Map<Long, DynamicObject>> ENTITIES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private DataStore() {
    }

    public static void save(DynamicObject record) {
        if (record.getLong("id") == 0L) {
            record.set("id", IDS.incrementAndGet());
        }
        ENTITIES.computeIfAbsent(record.getEntityName(), key -> new ConcurrentSkipListMap<>())
                .put(record.getLong("id"), record);
    }

    public static Collection<DynamicObject> all(String entityName) {
        return ENTITIES.getOrDefault(entityName, Collections.emptyMap()).values();
    }

    public static DynamicObject get(String entityName, Object pk) {
        return pk instanceof Number ? ENTITIES.getOrDefault(entityName, Collections.emptyMap())
                .get(((Number) pk).longValue()) : null;
    }

    public static void clear() {
        ENTITIES.clear();
    }
}
