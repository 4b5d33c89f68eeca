// Stand-in for the Firestore client's Query: an ordered view of an in-memory collection.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final Comparator<DocumentSnapshot> order;

    Query(FirebaseFirestore db, String path, Comparator<DocumentSnapshot> order) {
        this.db = db;
        this.path = path;
        this.order = order;
    }

    /**
     * Replaces any earlier order, where the real client adds a further sort key. Nulls also go
     * last in both directions, while Firestore sorts them first when ascending.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Query orderBy(String field, Direction direction) {
        Comparator<Comparable> values = direction == Direction.ASCENDING
                ? Comparator.naturalOrder() : Comparator.reverseOrder();
        return new Query(db, path, Comparator.comparing(
                (DocumentSnapshot doc) -> (Comparable) doc.get(field), Comparator.nullsLast(values)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(path, () -> {
            List<DocumentSnapshot> docs = new ArrayList<>();
            db.documents(path).forEach((id, data) -> docs.add(new DocumentSnapshot(id, data)));
            if (order != null) {
                docs.sort(order);
            }
            listener.onEvent(new QuerySnapshot(docs), null);
        });
    }
}
