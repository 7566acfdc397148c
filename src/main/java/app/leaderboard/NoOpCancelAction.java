package app.leaderboard;

import functions.Function0;
import lang.Unit;
import refs.FunctionBase;

/**
 * Default turn stop, so the stop can be called before any turn has started.
 */
public final class NoOpCancelAction extends FunctionBase implements Function0 {
    public static final NoOpCancelAction instance = new NoOpCancelAction();

    public NoOpCancelAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.instance;
    }
}
