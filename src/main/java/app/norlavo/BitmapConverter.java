/*
 * Turns a Drawable into a Bitmap; SnapshotConfig holds one such converter.
 */
package app.norlavo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface BitmapConverter {
    Bitmap toBitmap(Drawable drawable);
}
