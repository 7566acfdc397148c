package com.obvemex.ui.bank;

import com.obvemex.remote.models.WithdrawMoneyOrder;

import ge.Unit;

import nb.AppState;

import pb.LoadingDialog;

import pe.Function1;

import qe.Lambda;

public final class WithdrawAction extends Lambda implements Function1 {
    public final BankActivity activity;

    @Override
    public Object invoke(Object amountValue) {
        // Fractional amounts are truncated, for example 150.9 becomes 150.
        int amount = ((Number) amountValue).intValue();
        LoadingDialog loader = activity.loader;
        // The loader is shown before the request is sent and is owned by the activity.
        loader.show();
        AppState.api().withdraw(AppState.currentUser().getUserId(), 62, new WithdrawMoneyOrder(amount))
                .enqueue(new WithdrawCallback(activity, amount));
        return Unit.INSTANCE;
    }

    public WithdrawAction(BankActivity activity) {
        super(1);
        this.activity = activity;
    }
}
