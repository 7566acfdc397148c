/*
 * Runs when a token move finishes. It clears the presenter's two move flags, applies a deferred
 * token refresh, runs one queued move, and, when the token reaches home, notifies the board, shows
 * the arrow and plays the home sound.
 */
package app.ludo.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.ludo.core.SoundEffect;
import app.ludo.core.SoundManager;

public final class KillTokenAction extends Lambda implements Function0 {
    public final GamePresenter controller;
    public final int seatIndex;
    public final int count;
    public final int tokenNumber;

    public KillTokenAction(GamePresenter gamePresenter, int seatIndex, int count, int tokenNumber) {
        super(0);
        this.controller = gamePresenter;
        this.seatIndex = seatIndex;
        this.count = count;
        this.tokenNumber = tokenNumber;
    }

    @Override
    public Object invoke() {
        // Both flags drop before the pending move runs, so that move does not see a move still in
        // progress.
        controller.moveInProgress = false;
        controller.moving = false;
        // The dirty flag resets before the refresh, so positions marked during the move are
        // redrawn once here.
        if (controller.positionsDirty) {
            controller.positionsDirty = false;
            controller.refreshTokens();
        }
        // pendingMove is cleared before the queued move runs, so a move it queues itself stays.
        Function0 pending = controller.pendingMove;
        if (pending != null) {
            controller.pendingMove = null;
            pending.invoke();
        }
        // This reads the session-wide flag, not the presenter's flag cleared above. When it is
        // set, tokens refresh again even if they were just refreshed.
        if (GameSession.moveInProgress) {
            controller.refreshTokens();
        }
        // For example, seatIndex 50 with count 6 gives 56 and goes home, while 50 plus 5 gives 55
        // and does not.
        if ((seatIndex + count >= 56)) {
            // the moved token reached home
            controller.board.onTokenHome(tokenNumber);
            // The arrow colour comes from the token number, not from the seat.
            controller.view.showTurnArrow(controller.colorFor(tokenNumber));
            SoundManager.playSound(SoundEffect.TOKEN_HOME);
        }
        return Unit.INSTANCE;
    }
}
