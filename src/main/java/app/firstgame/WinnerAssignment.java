/*
 * Ranks the two players by their computeScore totals and passes the ranks and prizes to the
 * listener. The higher score is ranked 1 and gets winPoints. The lower is ranked 2 and gets no
 * prize set here. Equal scores rank both players 1 and split the prize.
 */
package app.firstgame;

import java.util.List;

import app.ludo.game.BotPresenterContract;
import app.ludo.game.PlayerRoll;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import util.MathUtils;

public final class WinnerAssignment extends Lambda implements Function0 {
  public WinnerAssignment(FirstGameManager manager) {
    super(0);
    this.manager = manager;
  }

  @Override
  public final Object invoke() {
    PlayerRoll firstRoll = new PlayerRoll();
    firstRoll.player = 0;
    firstRoll.value = FirstGameManager.INSTANCE.computeScore(0);
    PlayerRoll secondRoll = new PlayerRoll();
    secondRoll.player = 1;
    secondRoll.value = FirstGameManager.INSTANCE.computeScore(1);
    List<PlayerRoll> winners = MathUtils.listOf(new PlayerRoll[] {firstRoll, secondRoll});
    // Scores are compared as ints, so only exactly equal totals count as a tie.
    if (((PlayerRoll) winners.get(0)).value == ((PlayerRoll) winners.get(1)).value) {
      ((PlayerRoll) winners.get(0)).rank = 1L;
      ((PlayerRoll) winners.get(1)).rank = 1L;
      PlayerRoll playerRoll = (PlayerRoll) winners.get(0);
      manager.getClass();
      // The cast happens before the division, so the split uses integer division: winPoints 30
      // gives 15 each, and 31 would also give 15.
      playerRoll.prize = (long) FirstGameManager.winPoints / 2;
      PlayerRoll playerRoll2 = (PlayerRoll) winners.get(1);
      manager.getClass();
      playerRoll2.prize = (long) FirstGameManager.winPoints / 2;
    } else if (((PlayerRoll) winners.get(0)).value > ((PlayerRoll) winners.get(1)).value) {
      ((PlayerRoll) winners.get(0)).rank = 1L;
      ((PlayerRoll) winners.get(1)).rank = 2L;
      PlayerRoll playerRoll3 = (PlayerRoll) winners.get(0);
      manager.getClass();
      playerRoll3.prize = (long) FirstGameManager.winPoints;
    } else {
      ((PlayerRoll) winners.get(0)).rank = 2L;
      ((PlayerRoll) winners.get(1)).rank = 1L;
      PlayerRoll playerRoll4 = (PlayerRoll) winners.get(1);
      manager.getClass();
      playerRoll4.prize = (long) FirstGameManager.winPoints;
    }
    BotPresenterContract botPresenterContract = FirstGameManager.listener;
    if (botPresenterContract != null) {
      // winners keeps player 0 first whatever the ranks, so the listener sees the list in player
      // order, not rank order.
      botPresenterContract.showResults(winners, FirstGameManager.players);
    }
    return Unit.INSTANCE;
  }

  public final FirstGameManager manager;
}
