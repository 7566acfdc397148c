/*
 * Performs the bot's move after its dice roll. Unless the game is over, it picks a random token
 * that the current dice value can move and tells the listener. It then hands the move to
 * FirstGameManager.processMove and records it in the event history. The roll it uses is the value
 * BotRollDiceAction stored in FirstGameManager.diceValue before scheduling this action.
 */
package app.firstgame;

import analytics.Analytics;
import analytics.AnalyticsScreen;
import format.DateFormatter;
import app.ludo.game.BotPresenterContract;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;

public final class BotMovePieceAction extends Lambda implements Function0 {
  public BotMovePieceAction(FirstGameManager firstGameManager) {
    super(0);
    this.manager = firstGameManager;
  }

  @Override
  public final Object invoke() {
    manager.getClass();
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME,
        "botMovePiece",
        null,
        DateFormatter.singletonMap(new Pair<>("gameOver", FirstGameManager.gameOver)),
        null,
        null,
        null,
        58,
        null);
    if (!FirstGameManager.gameOver) {
      int index;
      // pick random tokens until one can move without passing the last square
      while (true) {
        Random.Default random = Random.Default;
        index = random.nextInt(4);
        // A token is accepted only if its position plus the dice stays at or below 56; e.g. a
        // token on 53 with a roll of 4 gives 57 and another token is drawn.
        if (FirstGameManager.players.get(FirstGameManager.currentPlayer).getTokenPositions().get(index) + FirstGameManager.diceValue <= 56) {
          break;
        }
      }
      int playerIndex = FirstGameManager.currentPlayer;
      BotPresenterContract botPresenterContract = FirstGameManager.listener;
      if (botPresenterContract != null) {
        botPresenterContract.onBotMove(playerIndex, index, FirstGameManager.diceValue);
      }
      manager.processMove(index);
      manager.addEventHistory("MoveToken-1-" + index);
    }
    return Unit.INSTANCE;
  }

  public final FirstGameManager manager;
}
