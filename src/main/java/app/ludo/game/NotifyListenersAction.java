/*
 * Shared action that pushes the session's current seat entries and players to the registered
 * listener's showTokens.
 */
package app.ludo.game;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotifyListenersAction extends Lambda implements Function0 {
    public static final NotifyListenersAction INSTANCE = new NotifyListenersAction();

    public NotifyListenersAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        List<PlayerRoll> list = GameSession.seatEntries;
        // Nothing is sent unless both the seat list and the listener are set. The players list is
        // passed without a check.
        if (list != null) {
            BotPresenterContract botPresenterContract = GameSession.listener;
            if (botPresenterContract != null) {
                botPresenterContract.showTokens(list, GameSession.players);
            }
        }
        return Unit.INSTANCE;
    }
}
