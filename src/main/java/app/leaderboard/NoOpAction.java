/*
 * Zero-argument function whose invoke returns Unit.INSTANCE with no other effect; callers can
 * share the single INSTANCE.
 */
package app.leaderboard;

import base.Unit;
import functions.Function0;
import lambdas.FunctionBase;

public final class NoOpAction extends FunctionBase implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
