// Stand-in for the Firestore client (com.google.firebase:firebase-firestore, not served here):
// one in-memory store per process, holding collections of documents by path.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<String, List<Runnable>> listeners = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Needs no FirebaseApp here, whereas the real getInstance throws when the default app has not
     * been initialized.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    // The documents of the collection at this path, by id.
    Map<String, Map<String, Object>> documents(String path) {
        return collections.computeIfAbsent(path, key -> new LinkedHashMap<>());
    }

    ListenerRegistration listen(String path, Runnable listener) {
        List<Runnable> list = listeners.computeIfAbsent(path, key -> new ArrayList<>());
        list.add(listener);
        mainThread.post(listener);
        return () -> list.remove(listener);
    }

    void changed(String path) {
        for (Runnable listener : listeners.getOrDefault(path, List.of())) {
            mainThread.post(() -> {
                if (listeners.get(path).contains(listener)) {
                    listener.run();
                }
            });
        }
    }
}
