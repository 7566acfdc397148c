/*
 * Plays the AFTER_TIMEOUT sound when invoked; SoundManager.scheduleTimeout posts the shared
 * instance to run when a timeout ends.
 */
package app.ludo.core;

import ge.k_2;
import pe.a_2;
import qe.h_2;

public final class AfterTimeoutAction extends h_2 implements a_2 {
    public static final AfterTimeoutAction instance = new AfterTimeoutAction();

    public AfterTimeoutAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        SoundManager.playSound(SoundEffect.AFTER_TIMEOUT);
        return k_2.a;
    }
}
