/*
 * Kotlin one-argument predicate that returns true for every input; the single shared INSTANCE is
 * used by BankActivity to clear its history list.
 */
package com.obvemex.ui.bank;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AcceptAllPredicate extends Lambda implements Function1 {
    public static final AcceptAllPredicate INSTANCE = new AcceptAllPredicate();

    @Override
    public Object invoke(Object item) {
        return Boolean.TRUE;
    }

    public AcceptAllPredicate() {
        super(1);
    }
}
