/*
 * Does nothing when invoked; scheduleTimeout keeps it as the cancel hook when no tick-tock sound
 * is posted, so the cancel action has something to call.
 */
package app.ludo.core;

import ge.k_2;
import pe.a_2;
import qe.h_2;

public final class NoOpFallbackAction extends h_2 implements a_2 {
    public static final NoOpFallbackAction instance = new NoOpFallbackAction();

    public NoOpFallbackAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return k_2.a;
    }
}
