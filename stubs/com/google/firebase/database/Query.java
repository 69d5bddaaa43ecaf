/*
 * Serves reads and listener sign-ups from the in-memory tree of FirebaseDatabase, sorting and
 * trimming the children on each read. Every write makes each Listening compare the new result with
 * what it last sent, and it posts only the differences.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firebase Realtime Database's query (see FirebaseDatabase): the children under a
 * path, ordered by key or by one child's value, and optionally only the last few.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /** Orders by that child's value (nothing, false, true, numbers, text, maps), then by key. */
    public Query orderByChild(String key) {
        // A second orderByChild replaces the first here, whereas Firebase throws when orderBy
        // calls are combined.
        return new Query(database, path, key, limit);
    }

    /**
     * A limit of zero or less turns the limit off here, because children() skips it, whereas
     * Firebase throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new Listening(listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(new Listening(null, listener));
        return listener;
    }

    /**
     * Every listening of this listener is dropped here, whatever query added it, while Firebase
     * drops only its registration on this query.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener, null);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(null, listener);
    }

    private LinkedHashMap<String, Object> children() {
        Object node = database.read(path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            entries.addAll(map.entrySet());
        }
        if (orderBy != null) {
            // The sort is stable and the entries come in key order, so equal values stay by key.
            entries.sort((a, b) -> compare(FirebaseDatabase.read(a.getValue(), List.of(orderBy)),
                    FirebaseDatabase.read(b.getValue(), List.of(orderBy))));
        }
        if (limit > 0 && entries.size() > limit) {
            entries = entries.subList(entries.size() - limit, entries.size());
        }
        LinkedHashMap<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            children.put(entry.getKey(), entry.getValue());
        }
        return children;
    }

    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        @SuppressWarnings("unchecked")
        Comparable<Object> comparable = (Comparable<Object>) a;
        return comparable.compareTo(b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    /**
     * One added listener, value or child (one object may be both), with what it was last told,
     * so that it hears only what changed.
     */
    final class Listening {
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        private boolean told;
        private Object value;
        private LinkedHashMap<String, Object> children = new LinkedHashMap<>();

        Listening(ValueEventListener valueListener, ChildEventListener childListener) {
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void update() {
            DatabaseReference ref = getRef();
            if (valueListener != null) {
                Object now = orderBy == null && limit == 0 ? database.read(path) : children();
                if (now instanceof Map && ((Map<?, ?>) now).isEmpty()) {
                    now = null;
                }
                if (!told || !Objects.equals(now, value)) {
                    told = true;
                    value = now;
                    DataSnapshot snapshot = new DataSnapshot(ref, now);
                    database.post(this, () -> valueListener.onDataChange(snapshot));
                }
                return;
            }
            LinkedHashMap<String, Object> now = children();
            // The listener's list as it will stand after each event sent so far.
            List<String> heard = new ArrayList<>(children.keySet());
            for (Map.Entry<String, Object> old : children.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    heard.remove(old.getKey());
                    DataSnapshot snapshot = new DataSnapshot(ref.child(old.getKey()), old.getValue());
                    database.post(this, () -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            int index = 0;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                String key = child.getKey();
                String previousKey = previous;
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), child.getValue());
                int at = heard.indexOf(key);
                if (at < 0) {
                    heard.add(index, key);
                    database.post(this, () -> childListener.onChildAdded(snapshot, previousKey));
                } else {
                    if (!Objects.equals(children.get(key), child.getValue())) {
                        database.post(this, () -> childListener.onChildChanged(snapshot, previousKey));
                    }
                    if (at != index) {
                        heard.add(index, heard.remove(at));
                        database.post(this, () -> childListener.onChildMoved(snapshot, previousKey));
                    }
                }
                previous = key;
                index++;
            }
            children = now;
        }
    }
}
