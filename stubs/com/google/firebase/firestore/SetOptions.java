// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. Only merge() is provided.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** set() with this creates the document or merges the given top-level fields into it. */
    public static SetOptions merge() {
        return MERGE;
    }
}
