/*
 * Completes a move 900 ms after processMove has updated the position, then saves the state. A
 * recorded capture sends the victim back to 0 and hands over to BoardRenderAction. Without a
 * capture, a six or a finished token gives the same player another turn, and any other move passes
 * the turn.
 */
package app.firstgame;

import app.ludo.core.MainThreadScheduler;
import data.AppState;
import app.ludo.game.BotPresenterContract;
import app.ludo.game.MoveResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MoveTokenAction extends Lambda implements Function0 {
  public MoveTokenAction(MoveResult moveResult, FirstGameManager firstGameManager, int i) {
    super(0);
    this.move = moveResult;
    this.manager = firstGameManager;
    this.tokenNumber = i;
  }

  @Override
  public final Object invoke() {
    MoveResult moveResult = move;
    if (moveResult.capture) {
      int victimPosition =
          ((Integer) FirstGameManager.players.get(moveResult.playerIndex).getTokenPositions().get(move.tokenIndex)).intValue();
      FirstGameManager.players.get(move.playerIndex).getTokenPositions().set(move.tokenIndex, 0);
      BotPresenterContract botPresenterContract = FirstGameManager.listener;
      if (botPresenterContract != null) {
        MoveResult moveResult2 = move;
        botPresenterContract.onTokenCaptured(
            moveResult2.playerIndex,
            moveResult2.tokenIndex,
            victimPosition);
      }
      // The delay grows by 100 ms per square the victim is sent back; a victim on 36 waits 3600
      // ms.
      MainThreadScheduler.postDelayed(victimPosition * 100L, (Function0) new BoardRenderAction(manager));
    } else {
      // A six grants another turn only while this player's six counter is below 3.
      if (FirstGameManager.diceValue != 6
          || FirstGameManager.savedPlayers.get(FirstGameManager.currentPlayer).getSixCounter() >= 3) {
        // A token that reaches 56 also earns another turn.
        if (FirstGameManager.INSTANCE.players.get(FirstGameManager.currentPlayer).getTokenPositions().get(tokenNumber) != 56) {
          // True once the start time stored in prefs plus gameTimeoutMs has passed while the bot
          // is playing; BoardRenderAction2 then runs instead of the usual turn change.
          boolean isRetreat = System.currentTimeMillis() > FirstGameManager.gameTimeoutMs + AppState.prefs().getFirstGameStartEpoch() && FirstGameManager.currentPlayer % 2 != 0;
          if (isRetreat) {
            MainThreadScheduler.postDelayed(1000L, (Function0) new BoardRenderAction2(manager));
          } else {
            // Resetting here means the counter only tracks sixes in one unbroken run of turns.
            FirstGameManager.savedPlayers.get(FirstGameManager.currentPlayer).setSixCounter(0);
            FirstGameManager.nextTurn(manager, true, 0L, 2);
          }
        } else {
          FirstGameManager.nextTurn(manager, false, 0L, 2);
        }
      } else {
        FirstGameManager.nextTurn(manager, false, 0L, 2);
      }
    }
    FirstGameManager.INSTANCE.saveState();
    return Unit.INSTANCE;
  }

  public final MoveResult move;
  public final FirstGameManager manager;
  public final int tokenNumber;
}
