/*
 * Plays the TICK_TOCK sound when invoked; scheduleTimeout posts the shared instance two seconds
 * before a timeout ends.
 */
package app.ludo.core;

import ge.k_2;
import pe.a_2;
import qe.h_2;

public final class TickTockAction extends h_2 implements a_2 {
    public static final TickTockAction instance = new TickTockAction();

    public TickTockAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        SoundManager.playSound(SoundEffect.TICK_TOCK);
        return k_2.a;
    }
}
