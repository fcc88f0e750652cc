// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. The failure of a task, e.g. update() of a missing document.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code {
        NOT_FOUND
    }

    private static final long serialVersionUID = 1L;

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
