/*
 * Handles a failed authentication task by first running the caller's dismiss-loader callback and
 * then passing a localized authentication error message to the caller's error callback. The
 * message comes from the shared application context, so when that context is not set the error
 * callback receives null instead of a string.
 */
package app.auth;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;

import app.ludo.core.AppResources;
import pe.Function0;
import pe.Function1;
import v2.Intrinsics;
import x6.OnFailureListener;

public final class AuthFailureHandler implements OnFailureListener {
    /**
     * Both callbacks come from the constructor and run once per failure, dismissLoader before
     * showError.
     */
    public final Function0 dismissLoader;
    public final Function1 showError;

    public AuthFailureHandler(Function0 function0, Function1 function1) {
        this.dismissLoader = function0;
        this.showError = function1;
    }

    @Override
    public final void onFailure(Exception exc) {
        Function0 function0 = this.dismissLoader;
        Function1 showError = this.showError;
        Intrinsics.checkNotNullParameter(function0, "$dismissLoader");
        Intrinsics.checkNotNullParameter(showError, "$showError");
        Intrinsics.checkNotNullParameter(exc, "it");
        function0.invoke();
        Context context = AppResources.appContext;
        String str = null;
        Resources resources = context == null ? null : context.getResources();
        if (resources != null) {
            str = resources.getString(R.string.toast_firebase_auth_error);
        }
        showError.invoke(str);
    }
}
