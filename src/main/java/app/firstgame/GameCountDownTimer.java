/*
 * Counts down the rest of the whole game for BotPresenter, writing the formatted time to the view
 * once per second. When it finishes, it announces which players still get a last turn.
 */
package app.firstgame;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import state.AppState;
import util.BoardMath;

public final class GameCountDownTimer extends CountDownTimer {
    public final BotPresenter presenter;

    public GameCountDownTimer(long millis, BotPresenter presenter) {
        super(millis, 1000L);
        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        presenter.view.setTimerText(BoardMath.formatTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        List<String> names = new ArrayList<>();

        // The list starts at the current player: 0 names both players, and 1 names only the
        // second.
        for (int seat = FirstGameManager.currentPlayer; seat < 2; ++seat) {
            names.add(FirstGameManager.players.get(seat).getName());
        }

        AppState.getNotifier().show(new StringBuilder("Last Turn for ").append(CollectionsKt.joinToString(names, ", ", "", "", -1, "...", null)).toString());
    }
}
