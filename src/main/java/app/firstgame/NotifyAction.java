/*
 * Pushes the manager's current dice value to the presenter held by the FirstGameManager singleton,
 * and does nothing when no presenter is attached.
 */
package app.firstgame;

import app.ludo.game.BotPresenterContract;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotifyAction extends Lambda implements Function0<Unit> {
    public final FirstGameManager manager;

    public NotifyAction(FirstGameManager manager) {
        super(0);
        this.manager = manager;
    }

    @Override
    public Unit invoke() {
        BotPresenterContract presenter = FirstGameManager.INSTANCE.getPresenter();
        if (presenter != null) {
            // The dice value is read from the stored manager when the action runs, not when it was
            // created.
            presenter.notifyUiForDiceValue(manager.getDiceValue());
        }
        return Unit.INSTANCE;
    }
}
