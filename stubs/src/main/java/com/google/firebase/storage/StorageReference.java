// Stand-in for Cloud Storage for Firebase (not served here), for the build and tests: one object
// path, backed by a file under FirebaseStorage's folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(storage.root, path);
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            // Fails with FileNotFoundException, where the real client fails with a
            // StorageException for an object that is not found.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        }
        return Tasks.forResult(FirebaseStorage.downloadUrl(path));
    }

    /** The object's bytes, or null where there is none. */
    byte[] read() throws IOException {
        File file = file();
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        }
        // The real client fails here with a StorageException rather than a bare
        // IndexOutOfBoundsException.
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        File file = file();
        file.getParentFile().mkdirs();
        // The write happens at once on the calling thread and the returned task is already
        // finished, unlike the real upload, which runs in the background.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this, metadata, bytes.length)));
    }
}
