// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): a small
// read-only document store. Each collection is a JSON file <dir>/<collection>.json holding an
// object of document id -> fields; <dir> is the system property firestore.data (default
// stubs/firestore).
package com.google.firebase.firestore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of one collection, ordered by id as Firestore orders a plain query. */
    Map<String, JsonObject> readCollection(String collectionPath) throws Exception {
        File file = new File(System.getProperty("firestore.data", "stubs/firestore"), collectionPath + ".json");
        Map<String, JsonObject> documents = new TreeMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : root.entrySet()) {
                documents.put(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        }
        return documents;
    }
}
