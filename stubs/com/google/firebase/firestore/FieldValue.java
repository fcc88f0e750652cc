// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. Only increment() is provided, as a top-level field value.
package com.google.firebase.firestore;

public final class FieldValue {

    private final Number operand; // Long or Double

    private FieldValue(Number operand) {
        this.operand = operand;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    /** The new field value: current + operand, counting from 0 when current is missing or not a number. */
    Object applyTo(Object current) {
        Number base = current instanceof Number ? (Number) current : Long.valueOf(0L);
        if (isWhole(base) && operand instanceof Long) {
            return base.longValue() + operand.longValue();
        }
        return base.doubleValue() + operand.doubleValue();
    }

    private static boolean isWhole(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
