// Stand-in for Firebase Firestore's CollectionReference (not served): get() reads every document
// of the collection from the document store's data file, off the main thread as the real store's
// network read is.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CollectionReference {

    private static final Executor READER = Executors.newSingleThreadExecutor();

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> result = new TaskCompletionSource<>();
        READER.execute(() -> {
            try {
                List<QueryDocumentSnapshot> documents = new ArrayList<>();
                for (Map.Entry<String, JsonObject> entry : firestore.readCollection(path).entrySet()) {
                    documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
                }
                result.setResult(new QuerySnapshot(documents));
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }
}
