package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database, which is not served here: one in-memory tree for the
 * process, with no server behind it. Its first content is the JSON file that the system property
 * firebase.database.seed names (empty when unset); when that property names another file, the
 * next getInstance() starts a new tree from it. Listeners get the current data first and then
 * every change, on the main thread, after the call that added them returns.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final String seed;
    /** Nodes are TreeMaps, replaced rather than changed on a write, so snapshots stay as they were. */
    private Object root;
    private final List<Query.Listening> listenings = new ArrayList<>();
    private long lastPushed;

    private FirebaseDatabase(String seed) {
        this.seed = seed;
        try {
            root = seed == null ? null : normalize(fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), "UTF-8"))));
        } catch (IOException | JSONException e) {
            throw new DatabaseException("Cannot read the seed " + seed + ": " + e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        String seed = System.getProperty("firebase.database.seed");
        if (instance == null || !Objects.equals(seed, instance.seed)) {
            instance = new FirebaseDatabase(seed);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object read(List<String> path) {
        return read(root, path);
    }

    static Object read(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Applies each path's new value (null removes it) as one write, then tells every listener. */
    synchronized Task<Void> write(Map<List<String>, Object> changes) {
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = put(root, change.getKey(), 0, normalize(change.getValue()));
        }
        for (Query.Listening listening : new ArrayList<>(listenings)) {
            listening.update();
        }
        return Tasks.forResult(null);
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            copy.remove(path.get(depth));
        } else {
            copy.put(path.get(depth), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Keeps what the service stores: String, Long for whole numbers, Double, Boolean and maps. */
    private static Object normalize(Object value) {
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        throw new DatabaseException("Cannot store " + value.getClass().getName());
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** A new key, later than every key pushed before it and in the same order as text. */
    synchronized String pushKey() {
        lastPushed = Math.max(lastPushed + 1, System.currentTimeMillis());
        return "-" + lastPushed;
    }

    synchronized void listen(Query.Listening listening) {
        listenings.add(listening);
        listening.update();
    }

    /** Removes the value or the child listening of that listener; the other argument is null. */
    synchronized void unlisten(ValueEventListener valueListener, ChildEventListener childListener) {
        for (Iterator<Query.Listening> it = listenings.iterator(); it.hasNext(); ) {
            Query.Listening listening = it.next();
            if (listening.valueListener == valueListener && listening.childListener == childListener) {
                it.remove();
            }
        }
    }

    /** Runs the event later on the main thread, unless its listener has been removed by then. */
    void post(Query.Listening listening, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!listenings.contains(listening)) {
                    return;
                }
            }
            event.run();
        });
    }
}
