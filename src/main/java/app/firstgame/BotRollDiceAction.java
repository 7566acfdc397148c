/*
 * Rolls the dice for the bot, player 1, when its turn starts, unless the game is over. It stores
 * the roll in FirstGameManager.diceValue, counts sixes for the bot, and records and announces the
 * roll. It then schedules BotMovePieceAction to move a token.
 */
package app.firstgame;

import com.obvemex.remote.models.FirstGamePlayer;

import analytics.Analytics;
import analytics.AnalyticsScreen;
import app.ludo.core.MainThreadScheduler;
import format.DateFormatter;
import app.ludo.game.BotPresenterContract;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;

public final class BotRollDiceAction extends Lambda implements Function0 {
  public BotRollDiceAction(FirstGameManager firstGameManager) {
    super(0);
    this.manager = firstGameManager;
  }

  @Override
  public final Object invoke() {
    manager.getClass();
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME,
        "playBot",
        null,
        DateFormatter.singletonMap(new Pair<>("gameOver", FirstGameManager.gameOver)),
        null,
        null,
        null,
        58,
        null);
    if (!FirstGameManager.gameOver) {
      Random.Default random = Random.Default;
      // The upper bound is exclusive, so the roll is 1 to 6.
      int rollValue = random.nextInt(1, 7);
      FirstGameManager.diceValue = rollValue;
      if (rollValue == 6) {
        // MoveTokenAction grants another turn on a six only while this count is below 3, so a
        // third six in a row passes the turn.
        FirstGamePlayer playerBot = FirstGameManager.savedPlayers.get(1);
        playerBot.setSixCounter(playerBot.getSixCounter() + 1);
      }
      manager.addEventHistory("RollDice-1-" + rollValue);
      BotPresenterContract botPresenterContract = FirstGameManager.listener;
      if (botPresenterContract != null) {
        botPresenterContract.onDiceRolled(FirstGameManager.diceValue);
      }
      // nextLong(750, 2500) gives 750 to 2499 ms, so the move follows 1250 to 2999 ms after the
      // roll.
      MainThreadScheduler.postDelayed(random.nextLong(750L, 2500L) + 500L, new BotMovePieceAction(manager));
    }
    return Unit.INSTANCE;
  }

  public final FirstGameManager manager;
}
