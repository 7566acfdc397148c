/*
 * Kotlin no-argument function that refetches wallet balances and then clears the transaction
 * history, which starts paging again from the first page.
 */
package com.obvemex.ui.bank;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RefreshAction extends Lambda implements Function0 {
    public final BankActivity activity;

    @Override
    public Object invoke() {
        activity.fetchWalletStatus();
        activity.clearTransactionHistory();
        return Unit.INSTANCE;
    }

    public RefreshAction(BankActivity activity) {
        super(0);
        this.activity = activity;
    }
}
