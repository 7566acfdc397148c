/*
 * Completes one PixelCopy request. It records a failed copy in a shared boolean flag, frees the
 * target bitmap in that case, and releases a latch so that a thread waiting on the copy can
 * continue and read the flag.
 */
package app.norlavo;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

public final class PixelCopyFinishListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Ref.BooleanRef success;
    public final Bitmap bitmap;
    public final CountDownLatch latch;

    public PixelCopyFinishListener(Ref.BooleanRef successRef, Bitmap targetBitmap, CountDownLatch latchRef) {
        this.success = successRef;
        this.bitmap = targetBitmap;
        this.latch = latchRef;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        Ref.BooleanRef success = this.success;
        Bitmap bitmap = this.bitmap;
        CountDownLatch latch = this.latch;
        // A non-zero result means the copy failed, so the bitmap is discarded
        if (copyResult != 0) {
            success.element = false;
            bitmap.recycle();
        }

        // The latch is counted down on success and failure alike, so the waiting thread always
        // wakes.
        latch.countDown();
    }
}
