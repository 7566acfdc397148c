/*
 * Fires on the timer's thread when player 0 lets the turn timer run out. It adds a skipped turn
 * and tells the listener. Until three turns are skipped it passes the turn to the bot; on the
 * third it ends the game. The timeout is then recorded in the event history.
 */
package app.firstgame;

import com.obvemex.remote.models.FirstGamePlayer;

import java.util.List;
import java.util.TimerTask;

import app.ludo.game.BotPresenterContract;
import kotlin.jvm.internal.Intrinsics;

public final class TurnTimeoutTask extends TimerTask {
  @Override
  public final void run() {
    FirstGameManager firstGameManager = FirstGameManager.INSTANCE;
    List<FirstGamePlayer> list = FirstGameManager.savedPlayers;
    Intrinsics.checkNotNull(list);
    FirstGamePlayer firstGamePlayer = list.get(0);
    firstGamePlayer.setTurnsSkipped(firstGamePlayer.getTurnsSkipped() + 1);
    BotPresenterContract botPresenterContract = FirstGameManager.listener;
    if (botPresenterContract != null) {
      List<FirstGamePlayer> list2 = FirstGameManager.savedPlayers;
      Intrinsics.checkNotNull(list2);
      botPresenterContract.onTurnsSkipped(0, list2.get(0).getTurnsSkipped());
    }
    BotPresenterContract botPresenterContract2 = FirstGameManager.listener;
    if (botPresenterContract2 != null) {
      botPresenterContract2.onTurnTimedOut();
    }
    List<FirstGamePlayer> list3 = FirstGameManager.savedPlayers;
    Intrinsics.checkNotNull(list3);
    // Skip counts 1 and 2 pass the turn; the third skip ends the game.
    if (list3.get(0).getTurnsSkipped() < 3) {
      FirstGameManager.nextTurn(firstGameManager, true, 0L, 2);
    } else {
      BotPresenterContract botPresenterContract3 = FirstGameManager.listener;
      if (botPresenterContract3 != null) {
        botPresenterContract3.onTooManySkips();
      }
      firstGameManager.endGame(TurnTimeoutAction.instance);
    }
    // Recorded after endGame has already started the submission, so on the third skip this event
    // comes after GameOver.
    firstGameManager.addEventHistory("TurnTimeout-0");
  }
}
