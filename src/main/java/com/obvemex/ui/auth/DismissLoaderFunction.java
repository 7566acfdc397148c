package com.obvemex.ui.auth;

import base.LoadingDialog;

import functions.Function0;

import lambdas.FunctionBase;

import lang.Unit;

/**
 * Dismisses the activity's loading dialog if one was shown; returns Unit so it fits a no-argument
 * callback.
 */
public final class DismissLoaderFunction extends FunctionBase implements Function0 {
    public final AuthActivity activity;

    @Override
    public Object invoke() {
        final LoadingDialog loadingDialog = this.activity.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        return Unit.INSTANCE;
    }

    public DismissLoaderFunction(final AuthActivity activity) {
        super(0);
        this.activity = activity;
    }
}
