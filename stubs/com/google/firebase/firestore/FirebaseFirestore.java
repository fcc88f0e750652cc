// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. It starts empty; data goes in through the same API the app uses.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Collection path ("a" or "a/doc/b") -> document id -> fields. Guarded by this. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    /** The one shared database. */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Removes every document of every collection. Completes at once. */
    public Task<Void> clearPersistence() {
        synchronized (this) {
            collections.clear();
        }
        return Tasks.forResult(null);
    }

    // ---- store (package-private, used by the references and queries) ----

    /** A copy of the document's fields, or null when there is no such document. */
    synchronized Map<String, Object> readDocument(String collectionPath, String id) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        Map<String, Object> data = docs == null ? null : docs.get(id);
        return data == null ? null : copyMap(data);
    }

    /** Copies of all documents of one collection, by id ascending. */
    synchronized LinkedHashMap<String, Map<String, Object>> readCollection(String collectionPath) {
        LinkedHashMap<String, Map<String, Object>> result = new LinkedHashMap<>();
        TreeMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs != null) {
            for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
                result.put(e.getKey(), copyMap(e.getValue()));
            }
        }
        return result;
    }

    /** set(): replaces the document, or with merge, creates it or merges the fields in. */
    synchronized void writeDocument(String collectionPath, String id, Map<String, Object> fields, boolean merge) {
        TreeMap<String, Map<String, Object>> docs = collections.computeIfAbsent(collectionPath, k -> new TreeMap<>());
        Map<String, Object> old = docs.get(id);
        Map<String, Object> doc = (merge && old != null) ? old : new LinkedHashMap<>();
        applyFields(doc, fields);
        docs.put(id, doc);
    }

    /** update(): changes fields of an existing document; returns false (and changes nothing) if missing. */
    synchronized boolean updateDocument(String collectionPath, String id, Map<String, Object> fields) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        Map<String, Object> doc = docs == null ? null : docs.get(id);
        if (doc == null) {
            return false;
        }
        applyFields(doc, fields);
        return true;
    }

    /** delete(): removes the document; its subcollections are kept. */
    synchronized void deleteDocument(String collectionPath, String id) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs != null) {
            docs.remove(id);
        }
    }

    // ---- values ----

    private static void applyFields(Map<String, Object> doc, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String field = e.getKey();
            Object value = e.getValue();
            if (value instanceof FieldValue) {
                doc.put(field, ((FieldValue) value).applyTo(doc.get(field)));
            } else {
                doc.put(field, normalize(value));
            }
        }
    }

    /** A stored copy of a value: whole numbers become Long, Float becomes Double, maps and lists are copied. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put((String) e.getKey(), normalize(e.getValue()));
            }
            return copy;
        }
        if (value instanceof Collection) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                copy.add(normalize(item));
            }
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> data) {
        return (Map<String, Object>) normalize(data);
    }
}
