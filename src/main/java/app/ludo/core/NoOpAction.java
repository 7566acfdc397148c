/*
 * Does nothing and returns k_2.a; scheduleTimeout returns it as the cancel action before the app
 * is initialized.
 */
package app.ludo.core;

import ge.k_2;
import pe.a_2;
import qe.h_2;

public final class NoOpAction extends h_2 implements a_2 {
    public static final NoOpAction instance = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return k_2.a;
    }
}
