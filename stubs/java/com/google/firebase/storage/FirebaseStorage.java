// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served): references to
// objects named by gs://<bucket>/<path> addresses, whose download addresses are on the web
// stand-in (see StorageReference).
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return new StorageReference(uri.getAuthority(), path.startsWith("/") ? path.substring(1) : path);
    }
}
