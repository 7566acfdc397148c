/*
 * Shows an OK status with empty message text on the singleton's presenter, skipped when none is
 * attached.
 */
package app.firstgame;

import app.ludo.game.BotPresenterContract;
import app.ludo.game.Status2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OkDialogAction extends Lambda implements Function0<Unit> {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final OkDialogAction INSTANCE = new OkDialogAction();

    public OkDialogAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        BotPresenterContract presenter = FirstGameManager.INSTANCE.getPresenter();
        if (presenter != null) {
            presenter.showMessage(Status2.OK, "");
        }
        return Unit.INSTANCE;
    }
}
