/*
 * Failure listener that only hides a loader: on a task failure it runs the stored dismiss callback
 * and ignores what the exception says. Kind 0 and every other kind run the same steps;
 * SignUpRunner uses kind 0 for the profile image download and kind 1 for the FCM token lookup.
 */
package app.auth;

import pe.Function0;
import v2.Intrinsics;
import x6.OnFailureListener;

public final class DismissOnFailure implements OnFailureListener {
    public final int kind;
    public final Function0 dismissLoader;

    public DismissOnFailure(Function0 function0, int i) {
        this.kind = i;
        this.dismissLoader = function0;
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (this.kind) {
            case 0:
                Function0 function0 = this.dismissLoader;
                Intrinsics.checkNotNullParameter(function0, "$dismissLoader");
                Intrinsics.checkNotNullParameter(exc, "it");
                function0.invoke();
                return;
            default:
                Function0 function02 = this.dismissLoader;
                Intrinsics.checkNotNullParameter(function02, "$dismissLoader");
                Intrinsics.checkNotNullParameter(exc, "it");
                function02.invoke();
                return;
        }
    }
}
