// Stand-in for the Firestore client's DocumentReference: a document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, collectionPath + "/" + id + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, db.documents(collectionPath).get(id)));
    }

    /**
     * A dotted field name is stored here as one literal key, while the real client reads it as a
     * path into nested maps.
     */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        return update(data);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> stored = db.documents(collectionPath).get(id);
        if (stored == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + id));
        }
        write(stored, data);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.documents(collectionPath).remove(id);
        db.changed(collectionPath);
        return Tasks.forResult(null);
    }

    // Stores the fields into the document, the server's time in place of each serverTimestamp().
    void write(Map<String, Object> stored, Map<String, Object> data) {
        Timestamp now = Timestamp.now();
        data.forEach((field, value) -> stored.put(field, value instanceof FieldValue ? now : value));
        db.documents(collectionPath).put(id, stored);
        db.changed(collectionPath);
    }
}
