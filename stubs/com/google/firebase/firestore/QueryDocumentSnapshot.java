// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. A document returned by a query; it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
