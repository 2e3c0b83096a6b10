// Stands in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not
// served by the registry): one in-memory tree per process. Listeners get the node's value when
// added and after every write at, above or below their path. ".info/connected" reads true while
// online; goOffline() runs the queued onDisconnect writes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();
    private final List<Runnable> disconnectWrites = new ArrayList<>();
    private boolean online = true;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, trim(path));
    }

    public void goOnline() {
        online = true;
        notifyPath(".info/connected");
    }

    public void goOffline() {
        List<Runnable> writes;
        synchronized (this) {
            writes = new ArrayList<>(disconnectWrites);
            disconnectWrites.clear();
            online = false;
        }
        for (Runnable r : writes) r.run();
        notifyPath(".info/connected");
    }

    synchronized void onDisconnect(Runnable write) {
        disconnectWrites.add(write);
    }

    private static String trim(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    @SuppressWarnings("unchecked")
    synchronized DataSnapshot snapshot(String path) {
        if (path.equals(".info/connected")) return new DataSnapshot("connected", online);
        Object node = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
        }
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        return new DataSnapshot(key, copy(node));
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            String[] parts = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    if (value == null) return;
                    next = new LinkedHashMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) node.remove(parts[parts.length - 1]);
            else node.put(parts[parts.length - 1], toTree(value));
        }
        notifyPath(path);
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        deliver(listener, path);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) list.remove(listener);
    }

    private void notifyPath(String path) {
        List<Object[]> due = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, List<ValueEventListener>> e : listeners.entrySet()) {
                String p = e.getKey();
                if (p.equals(path) || p.isEmpty() || path.startsWith(p + "/") || p.startsWith(path + "/")) {
                    for (ValueEventListener l : e.getValue()) due.add(new Object[]{l, p});
                }
            }
        }
        for (Object[] d : due) deliver((ValueEventListener) d[0], (String) d[1]);
    }

    // Callbacks arrive on the main thread, as with the real client.
    private void deliver(final ValueEventListener listener, final String path) {
        Looper main = Looper.getMainLooper();
        // On the main thread, or with no main looper, the listener runs at once inside the calling
        // write or add; the real client always delivers later through its event queue.
        if (main == null || main.getThread() == Thread.currentThread()) {
            listener.onDataChange(snapshot(path));
        } else {
            new Handler(main).post(() -> listener.onDataChange(snapshot(path)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    // Plain values stay as they are; other objects become maps of their fields.
    @SuppressWarnings("unchecked")
    private static Object toTree(Object value) {
        // Numbers keep their own type, so an Integer reads back as an Integer; the real client
        // reads integral numbers back as Long.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) return copy(value);
        // Every non-static field is stored, private ones too, and null fields are dropped; the
        // real client maps only public fields and getters.
        Map<String, Object> out = new LinkedHashMap<>();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(value);
                    if (v != null) out.put(f.getName(), toTree(v));
                } catch (Exception ignored) {
                }
            }
        }
        return out;
    }

    static <T> T fromMap(Map<String, Object> map, Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !map.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    f.set(obj, map.get(f.getName()));
                }
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }
}
