/*
 * Wraps the AuthActivity as a one-argument Kotlin function that shows its argument in the
 * activity's error view.
 */
package com.obvemex.ui.auth;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ShowErrorFunction extends Lambda implements Function1 {
    public final AuthActivity activity;

    @Override
    public Object invoke(Object message) {
        // A non-String argument throws ClassCastException, while null passes through to showError.
        String text = (String) message;
        AuthActivity authActivity = this.activity;
        authActivity.showError(text);
        return Unit.INSTANCE;
    }

    public ShowErrorFunction(final AuthActivity activity) {
        super(1);
        this.activity = activity;
    }
}
