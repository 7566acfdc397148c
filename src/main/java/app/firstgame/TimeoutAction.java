/*
 * Timeout handler that moves the stored manager on by calling nextTurn with false, then returns
 * Unit.
 */
package app.firstgame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TimeoutAction extends Lambda implements Function0 {
    public final FirstGameManager manager;

    public TimeoutAction(FirstGameManager manager) {
        super(0);
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        manager.nextTurn(false);
        return Unit.INSTANCE;
    }
}
