/*
 * Counts down to the session deadline, ticking every 1000 ms and writing each remaining time,
 * formatted by BoardGeometry.formatTime, to the view's timer text. When it finishes, it only logs
 * one line naming the players still in play from the current turn seat up to the last seat.
 */
package app.ludo.game;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public final class TurnTimer extends CountDownTimer {
    private final GamePresenter owner;

    public TurnTimer(long j, GamePresenter gamePresenter) {
        super(j, 1000L);
        this.owner = gamePresenter;
    }

    @Override
    public void onFinish() {
        List arrayList = new ArrayList();
        int currentTurnSeat = GameSession.currentTurnSeat;
        int playersPerTable = GameSession.playersPerTable;
        // Seats before currentTurnSeat are skipped: with 4 seats and current seat 2, only seats 2
        // and 3 are checked.
        for (int i = currentTurnSeat; i < playersPerTable; i++) {
            if (!GameSession.seatsOut.contains(i)) {
                arrayList.add(GameSession.players.get(i).getName());
            }
        }
        // The names are joined with a comma and a space.
        String listJoinToString = he.CollectionsKt___CollectionsKt.joinToString(arrayList, ", ", null, null, 0, null, null, 62);
        nb.AppState.logger().log(
                new StringBuilder()
                        .append("Last Turn for ")
                        .append(listJoinToString)
                        .toString()
        );
    }

    @Override
    public void onTick(long l) {
        owner.view.setTimerText(t3.BoardGeometry.formatTime(l));
    }
}
