// Stand-in for Cloud Storage for Firebase (not served here), for the build and tests. Objects are
// kept as files under the app's files dir (files/firebase-storage/<path>); their download URLs are
// file:// URLs of those files, which Glide loads and getReferenceFromUrl takes back, as it takes
// gs://<bucket>/<path> and https://firebasestorage.googleapis.com/v0/b/<bucket>/o/<path> URLs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.List;

public class FirebaseStorage {
    private static FirebaseApp app;
    private static FirebaseStorage instance;

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp current = FirebaseApp.getInstance();
        if (instance == null || app != current) {
            app = current;
            instance = new FirebaseStorage(new File(current.getApplicationContext().getFilesDir(), "firebase-storage"));
        }
        return instance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(this, normalize(location));
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = fullUrl == null ? null : Uri.parse(fullUrl);
        String scheme = uri == null ? null : uri.getScheme();
        String path = null;
        if ("gs".equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else if ("file".equalsIgnoreCase(scheme)) {
            String rootPath = root.getAbsolutePath() + "/";
            String filePath = uri.getPath();
            if (filePath != null && filePath.startsWith(rootPath)) {
                path = filePath.substring(rootPath.length());
            }
        } else if (("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "firebasestorage.googleapis.com".equalsIgnoreCase(uri.getHost())) {
            List<String> segments = uri.getPathSegments();
            // v0 / b / <bucket> / o / <path, one encoded segment>
            if (segments.size() >= 5 && segments.get(0).equals("v0") && segments.get(1).equals("b")
                    && segments.get(3).equals("o")) {
                path = segments.get(4);
            }
        }
        if (path == null || normalize(path).isEmpty()) {
            throw new IllegalArgumentException("Firebase Storage URLs must point to an object in your Storage Bucket. "
                    + "Please obtain a URL using the Firebase Console or getDownloadUrl().");
        }
        return new StorageReference(this, normalize(path));
    }

    private static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                throw new IllegalArgumentException("path may not leave the bucket: " + path);
            }
            if (out.length() > 0) {
                out.append('/');
            }
            out.append(part);
        }
        return out.toString();
    }
}
