/*
 * Kotlin one-argument function for a withdraw request. It converts the given number to an int,
 * shows the activity's loader, and sends the request for the stored user. WithdrawCallback
 * receives the reply together with the activity and the amount.
 */
package com.obvemex.ui.bank;

import com.obvemex.remote.models.WithdrawMoneyOrder;

import kotlin.Unit;

import com.obvemex.ServiceProvider;

import com.obvemex.ui.Loader;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class WithdrawAction extends Lambda implements Function1 {
    public final BankActivity activity;

    @Override
    public Object invoke(Object amountValue) {
        // intValue truncates, so 150.75 becomes 150.
        int amount = ((Number) amountValue).intValue();
        Loader loader = activity.loader;
        loader.show();
        ServiceProvider.retrofit.withdraw(ServiceProvider.prefs.getUserId(), 62, new WithdrawMoneyOrder(amount))
                .enqueue(new WithdrawCallback(activity, amount));
        return Unit.INSTANCE;
    }

    public WithdrawAction(BankActivity activity) {
        super(1);
        this.activity = activity;
    }
}
