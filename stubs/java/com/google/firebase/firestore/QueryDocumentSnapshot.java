// Stand-in for Firebase Firestore's QueryDocumentSnapshot (not served): one document's id and
// fields; toObject maps the fields onto the class's properties of the same names.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class QueryDocumentSnapshot {

    private static final Gson GSON = new Gson();

    private final String id;
    private final JsonObject fields;

    QueryDocumentSnapshot(String id, JsonObject fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        return GSON.fromJson(fields, valueType);
    }
}
