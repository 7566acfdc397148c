/*
 * Declares the operations a game listener offers: drawing tokens from PlayerRoll entries with
 * their players, loading and readiness state, clearing the board, cancelling animations and
 * timers, turn control by seat, countdowns in milliseconds, and error reporting with a Status2.
 * GameSession keeps one as its listener. NotifyListenersAction calls showTokens on it, and
 * PlayerImageSetter calls syncPlayerStates.
 */
package app.ludo.game;

import com.obvemex.remote.models.Player;

import java.util.List;

public interface BotPresenterContract {
    void showTokens(List<PlayerRoll> rolls, List<Player> players);

    boolean isReady();

    void showLoading();

    void hideLoading();

    void clearBoard();

    void cancelAnimation();

    void cancelTimers();

    void syncPlayerStates();

    void setCurrentPlayer(int seat);

    void showSeats(List<Integer> seats);

    void resumeTurn();

    void clearRollFlag();

    void setInputEnabled(boolean enabled);

    void highlightLegalMoves(int seat);

    void startCountdown(long millis);

    void startTurnAnimation(long millis);

    void beginGame(long millis);

    void showTurnsSkipped(int seat, int count);

    void showMoveOptions(int first, int second, int third);

    void animateMove(int first, int second, int third);

    void scheduleHighlight(int seat);

    void showCalculating();

    void onError(Status2 status, String message);
}
