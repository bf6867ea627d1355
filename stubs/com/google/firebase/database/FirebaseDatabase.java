package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for Firebase's Realtime Database: one in-process tree that every caller shares. Values
 * are strings, numbers, booleans and maps; an object is stored as its public fields, nulls left
 * out. Listeners are called on the main looper after the call returns, and a value listener again
 * after every write that changes what it watches.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private long lastPushId;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Keys that sort in the order they were made, as Firebase's push keys do. */
    synchronized String pushKey() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return String.format("-%019d", lastPushId);
    }

    synchronized DataSnapshot snapshot(String path) {
        // getValue copies the data, so later writes leave the snapshot as it was.
        DataSnapshot live = new DataSnapshot(null, root).child(path);
        return new DataSnapshot(live.getKey(), live.getValue());
    }

    /**
     * Writes each value at its path, then tells the value listeners whose data changed. Every
     * ServerValue.TIMESTAMP in one update gets the same time, as on the server.
     */
    synchronized void update(Map<String, Object> values) {
        // The local clock is used, where Firebase's server fills in its own time.
        long time = System.currentTimeMillis();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            write(segments(entry.getKey()), toData(entry.getValue(), time));
        }
        for (final Watch watch : watches) {
            final DataSnapshot now = snapshot(watch.path);
            Object value = now.value;
            if (!Objects.equals(value, watch.last)) {
                watch.last = value;
                post(new Runnable() {
                    @Override
                    public void run() {
                        watch.listener.onDataChange(now);
                    }
                });
            }
        }
    }

    synchronized void watch(String path, final ValueEventListener listener) {
        final DataSnapshot now = snapshot(path);
        Watch watch = new Watch();
        watch.path = path;
        watch.listener = listener;
        watch.last = now.value;
        watches.add(watch);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(now);
            }
        });
    }

    synchronized void unwatch(ValueEventListener listener) {
        for (int i = watches.size() - 1; i >= 0; i--) {
            if (watches.get(i).listener == listener) {
                watches.remove(i);
            }
        }
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    @SuppressWarnings("unchecked")
    private void write(String[] path, Object value) {
        if (path.length == 0) {
            // A value that is not a map is dropped at the root, leaving it empty, though Firebase
            // can hold a plain value there.
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            parents.add(node);
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(path[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value != null) {
            node.put(path[path.length - 1], value);
            return;
        }
        node.remove(path[path.length - 1]);
        // A node left with no children is gone too, as in Firebase.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path[i]);
            node = parents.get(i);
        }
    }

    /** Turns a written value into the tree's form; ServerValue.TIMESTAMP becomes the given time. */
    private static Object toData(Object value, long time) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return time;
        }
        Map<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putData(map, String.valueOf(entry.getKey()), entry.getValue(), time);
                }
            } else {
                // A List falls through to here, and so does an enum, whose constants are static
                // fields; with no public instance fields each becomes null and so removes its
                // path, whereas Firebase stores lists as arrays and enums by name.
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        putData(map, field.getName(), field.get(value), time);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.toString());
        }
        return map.isEmpty() ? null : map;
    }

    private static void putData(Map<String, Object> map, String key, Object value, long time) {
        Object data = toData(value, time);
        if (data != null) {
            map.put(key, data);
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return map;
    }

    private static class Watch {
        String path;
        ValueEventListener listener;
        Object last;
    }
}
