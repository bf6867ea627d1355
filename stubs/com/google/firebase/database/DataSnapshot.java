package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase's DataSnapshot: a copy of the data at one path, taken when it is read. */
public class DataSnapshot {
    private final String key;
    /** Never changed nor handed out, so the database may keep it to compare with later reads. */
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Unlike Firebase, which throws on a path holding ".", "#", "$", "[" or "]", this stub takes
     * any segment as it is.
     */
    public DataSnapshot child(String path) {
        Object child = value;
        String childKey = key;
        for (String segment : FirebaseDatabase.segments(path)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, child);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The value as that type, or a new one of that class filled from the public fields. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(getValue());
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + value.getClass().getSimpleName() + " to " + valueType.getName());
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                Object fieldValue = ((Map<?, ?>) value).get(field.getName());
                if (!Modifier.isStatic(field.getModifiers()) && field.getType().isInstance(fieldValue)) {
                    field.set(object, FirebaseDatabase.copy(fieldValue));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(valueType.getName() + " needs a public no-argument constructor");
        }
    }
}
