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
        return new CollectionReference(firestore, this.collectionPath + "/" + id + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.readDocument(collectionPath, id)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.writeDocument(collectionPath, id, data, false);
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(): creates the document or merges the given fields into it. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        firestore.writeDocument(collectionPath, id, data, options.merge);
        return Tasks.forResult(null);
    }

    /**
     * Sets (or with FieldValue.increment, increments) fields of an existing document. When the
     * document does not exist nothing changes and the task fails with NOT_FOUND.
     */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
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
}
