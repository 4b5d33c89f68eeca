// Stand-in for the Firestore client's error type.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    /**
     * Keeps no error code, unlike the real exception with its getCode().
     */
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
