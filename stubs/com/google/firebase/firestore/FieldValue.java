// Stand-in for the Firestore client's FieldValue: a marker that the store replaces with the time of the write.
package com.google.firebase.firestore;

/**
 * Only serverTimestamp exists here, unlike the real FieldValue.
 */
public final class FieldValue {

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
