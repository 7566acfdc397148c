/*
 * Sets up or resumes a round from session state: it redraws tokens, shows winnings, restarts the
 * session timer and the turn animation, shows each seat's skipped turns and restores the dice
 * state. StartGameAction and resumeTurn both queue it, so it cancels any existing turnTimer and
 * animator before making new ones.
 */
package app.ludo.game;

import android.animation.ValueAnimator;
import android.os.CountDownTimer;

public final class StartRoundAction extends qe.Lambda implements pe.Function0 {
    private final GamePresenter presenter;

    public StartRoundAction(GamePresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public Object invoke() {
        this.presenter.refreshTokens();
        GamePresenter b_ = this.presenter;
        b_.view.setWinnings(GameSession.winnings);
        CountDownTimer countDownTimerH = this.presenter.turnTimer;
        if (countDownTimerH != null) {
            countDownTimerH.cancel();
        }
        ValueAnimator valueAnimatorF = this.presenter.animator;
        if (valueAnimatorF != null) {
            valueAnimatorF.cancel();
        }
        // Time left until deadlineMillis plus turnDuration, not clamped, unlike the turn time
        // below.
        long remaining = (GameSession.deadlineMillis + GameSession.turnDuration) - System.currentTimeMillis();
        b_.turnTimer = new TurnTimer(remaining, b_).start();
        // Example: a turn that started 5000 ms ago leaves 7000 ms of its 12000 ms; a turn older
        // than that clamps to 0.
        long turnLeft = ((GameSession.nextTurnTime + 12000L) - System.currentTimeMillis());
        if (turnLeft < 0L) {
            turnLeft = 0L;
        }
        this.presenter.startTurnAnimation(turnLeft);
        int playersPerTable = GameSession.playersPerTable;
        for (int i = 0; i < playersPerTable; i++) {
            b_.showTurnsSkipped(i, GameSession.players.get(i).getTurnsSkipped());
        }
        int iRelativeIndex = b_.relativeIndex(GameSession.currentTurnSeat);
        int lastRoll = GameSession.lastDiceRoll;
        // A non-zero last roll means a roll is waiting for a move, so its value is shown, legal
        // tokens highlighted, rolling disabled and moving allowed; otherwise 6 is shown, as in
        // startTurnAnimation.
        if (lastRoll != 0) {
            b_.view.showSeatMessage(lastRoll, iRelativeIndex);
            b_.highlightLegalMoves(GameSession.lastDiceRoll);
            b_.view.showOpponentTurn();
            b_.view.setRollEnabled(false, iRelativeIndex);
            b_.canMove = true;
        } else {
            b_.view.showSeatMessage(6, iRelativeIndex);
        }
        return ge.Unit.INSTANCE;
    }
}
