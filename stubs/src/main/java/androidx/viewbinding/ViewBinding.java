/*
 * Stand-in for the one interface of androidx.databinding:viewbinding, which is not served here:
 * the image cropper's generated view bindings implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
