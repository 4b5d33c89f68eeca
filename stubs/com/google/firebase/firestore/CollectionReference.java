// Stand-in for the Firestore client's CollectionReference: a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path, id);
    }

    /**
     * The write completes synchronously, and the id is a random UUID rather than the real client's
     * 20-character auto-id.
     */
    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = document(UUID.randomUUID().toString());
        document.write(new HashMap<>(), data);
        return Tasks.forResult(document);
    }
}
