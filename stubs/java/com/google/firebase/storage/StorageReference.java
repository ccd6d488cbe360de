// Stand-in for Firebase Storage's StorageReference (not served): the download address of an
// object is <base>/<bucket>/<path>, where <base> is the system property firebase.storage.url
// (default the public storage host), which the start and the tests point at the web stand-in.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public Task<Uri> getDownloadUrl() {
        String base = System.getProperty("firebase.storage.url", "https://storage.googleapis.com");
        return Tasks.forResult(Uri.parse(base.replaceAll("/+$", "") + "/" + bucket + "/" + path));
    }
}
