/*
 * Wraps the AuthActivity as a no-argument Kotlin function that dismisses its current loader, for
 * handing to PostLoginKt.continuation.
 */
package com.obvemex.ui.auth;

import com.obvemex.ui.Loader;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class DismissLoaderFunction extends Lambda implements Function0 {
    public final AuthActivity activity;

    @Override
    public Object invoke() {
        // Reads the field at call time, so it dismisses the latest loader, and it does nothing
        // before any loader exists.
        final Loader loadingDialog = this.activity.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        return Unit.INSTANCE;
    }

    public DismissLoaderFunction(final AuthActivity activity) {
        // The value passed to Lambda is the function's arity, zero here.
        super(0);
        this.activity = activity;
    }
}
