// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. Writes are applied at once; the returned tasks are already complete.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** A subcollection; it exists whether or not this document has fields. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore,
                this.collectionPath + "/" + id + "/" + FirebaseFirestore.checkSegment(collectionPath, "collection"));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.readDocument(collectionPath, id)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        checkData(data);
        firestore.writeDocument(collectionPath, id, data, false);
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(): creates the document or merges the given fields into it. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        checkData(data);
        if (options == null) {
            throw new NullPointerException("Provided options must not be null.");
        }
        firestore.writeDocument(collectionPath, id, data, options.merge);
        return Tasks.forResult(null);
    }

    /**
     * Sets (or with FieldValue.increment, increments) fields of an existing document. When the
     * document does not exist nothing changes and the task fails with NOT_FOUND.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(): field and value must come in pairs.");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(checkField(field), value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            Object f = moreFieldsAndValues[i];
            if (!(f instanceof String)) {
                throw new IllegalArgumentException("Field names passed to update() must be strings: " + f);
            }
            fields.put(checkField((String) f), moreFieldsAndValues[i + 1]);
        }
        if (!firestore.updateDocument(collectionPath, id, fields)) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "NOT_FOUND: No document to update: " + collectionPath + "/" + id,
                    FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    /** Removes the document (a missing one is fine); its subcollections stay. */
    public Task<Void> delete() {
        firestore.deleteDocument(collectionPath, id);
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocumentReference)) {
            return false;
        }
        DocumentReference other = (DocumentReference) o;
        return firestore == other.firestore && collectionPath.equals(other.collectionPath) && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return (collectionPath + "/" + id).hashCode();
    }

    private static void checkData(Map<String, Object> data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
    }

    private static String checkField(String field) {
        if (field == null) {
            throw new NullPointerException("Provided field path must not be null.");
        }
        if (field.isEmpty()) {
            throw new IllegalArgumentException("Invalid field path: empty.");
        }
        return field;
    }
}
