// Stand-in for Firebase Firestore's FirebaseFirestoreSettings (not served): the default settings
// and their Builder, which the document store keeps as given.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {
        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
