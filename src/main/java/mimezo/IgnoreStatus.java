/*
 * Default status listener for PingManager: it accepts each NetworkStatus and returns Unit without
 * acting on it, and stays in use until statusListener is reassigned.
 */
package mimezo;

import ge.Unit;

import pe.Function1;

import qe.Lambda;

import v2.Intrinsics;

public final class IgnoreStatus extends Lambda implements Function1 {

    public static final IgnoreStatus INSTANCE = new IgnoreStatus();

    public IgnoreStatus() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.r((NetworkStatus) obj, "it");
        return Unit.INSTANCE;
    }
}
