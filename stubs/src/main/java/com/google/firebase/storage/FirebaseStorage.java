// Stand-in for Cloud Storage for Firebase (not served here), for the build and tests. Objects are
// kept as files under the app's files dir (files/firebase-storage/<path>); the bucket holds from the
// start, as the real one does, the objects shipped in stubs/src/main/resources/firebase-storage
// (the default avatar of new players and the bots' avatar). Download URLs are
// http://127.0.0.1:<port>/<path>, served by a small HTTP server on this machine (the JVM's, which
// runs the app here), so that Glide loads them as GlideUrls; getReferenceFromUrl takes them back,
// as it takes gs://<bucket>/<path> and https://firebasestorage.googleapis.com/v0/b/<bucket>/o/<path>
// URLs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

public class FirebaseStorage {
    private static FirebaseApp app;
    private static FirebaseStorage instance;
    private static HttpServer server;

    /** The objects the bucket holds from the start. */
    private static final String[] SHIPPED = {"images/default/avatar.jpeg", "images/bot/avatar.jpeg"};

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
        for (String path : SHIPPED) {
            File file = new File(root, path);
            if (!file.isFile()) {
                file.getParentFile().mkdirs();
                try (InputStream in = FirebaseStorage.class.getResourceAsStream("/firebase-storage/" + path)) {
                    Files.copy(in, file.toPath());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The object's download URL; the server that answers it starts with the first one handed out. */
    static synchronized Uri downloadUrl(String path) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                byte[] body = getInstance().getReference(exchange.getRequestURI().getPath()).read();
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            });
            server.start();
        }
        return new Uri.Builder().scheme("http").encodedAuthority("127.0.0.1:" + server.getAddress().getPort())
                .path(path).build();
    }

    private static synchronized boolean served(Uri uri) {
        return server != null && "127.0.0.1".equals(uri.getHost()) && uri.getPort() == server.getAddress().getPort();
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
        // The bucket in the URL is ignored here, while the real client throws
        // IllegalArgumentException for a URL naming a bucket other than this instance's.
        if ("gs".equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else if ("http".equalsIgnoreCase(scheme) && served(uri)) {
            path = uri.getPath();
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
