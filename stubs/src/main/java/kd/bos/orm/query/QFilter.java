/*
 * Checks one record against a single field condition; only "=" and "in" are handled, and any other
 * operator throws.
 */
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform: a condition on one field, dotted names included; it knows "="
 * and "in".
 */
public class QFilter {
    private final String property;
    private final String compare;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        Object fieldValue = record.get(property);
        if ("in".equals(compare)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return values.contains(fieldValue);
        }
        if ("=".equals(compare)) {
            return Objects.equals(fieldValue, value);
        }
        throw new UnsupportedOperationException(compare);
    }
}
