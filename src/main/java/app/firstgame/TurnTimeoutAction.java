/*
 * Stateless callback that TurnTimeoutTask passes to endGame; once the result submission finishes,
 * it reports a TIMEOUT finish with an empty message to the listener.
 */
package app.firstgame;

import app.ludo.game.BotPresenterContract;
import game.GameStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TurnTimeoutAction extends Lambda implements Function0 {
  public static final TurnTimeoutAction instance = new TurnTimeoutAction();

  @Override
  public final Object invoke() {
    BotPresenterContract botPresenterContract = FirstGameManager.listener;
    if (botPresenterContract != null) {
      botPresenterContract.onGameFinished(GameStatus.TIMEOUT, "");
    }
    return Unit.INSTANCE;
  }

  public TurnTimeoutAction() {
    super(0);
  }
}
