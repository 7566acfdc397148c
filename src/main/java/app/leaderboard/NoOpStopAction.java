package app.leaderboard;

import functions.Function0;
import lang.Unit;
import refs.FunctionBase;

/**
 * Default time-bank stop, so the stop can be called before any time bank has started.
 */
public final class NoOpStopAction extends FunctionBase implements Function0 {
    public static final NoOpStopAction instance = new NoOpStopAction();

    public NoOpStopAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.instance;
    }
}
