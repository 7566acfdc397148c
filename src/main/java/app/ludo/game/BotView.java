/*
 * Declares the screen operations a game presenter drives: player cards and token counts per
 * PlayerColor, dice and roll switches, cell highlights, scores, rankings, winner and leaving
 * notices, status text and errors. GamePresenter holds one as view. HighlightCellsAction calls
 * showHighlight on it, and RequestRefreshAction calls runWhenIdle.
 */
package app.ludo.game;

import app.animation.PlayerColor;

import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.RankItem;
import com.obvemex.remote.models.ScreenState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface BotView {
    void showPlayerCard(PlayerColor color, Player player);

    void clearTokens();

    void setDiceEnabled(boolean enabled);

    void hideResults();

    void showTokenCount(PlayerColor color, int count);

    void showHighlight(int x, int y, int cellSize);

    void showTurnArrow(PlayerColor color);

    void showScore(int first, int second);

    void setRollEnabled(boolean enabled);

    void setProgress(float progress);

    void setTurnIndicator(boolean visible, int seat);

    void showRanking(List<RankItem> items, float amount);

    void showWinner(PlayerColor color);

    void showLeaving(PlayerColor color);

    void setScreenState(ScreenState screenState);

    void setStatus(String status);

    void showError(Status2 status, String message);

    void setCurrentSeat(int seat);

    void showArrowAndVibrate();

    void showTokenAt(PlayerColor color, int position);

    /**
     * Takes a Kotlin no-argument lambda, so Function0 actions such as ViewRefreshAction can be
     * passed directly.
     */
    void runWhenIdle(Function0<Unit> action);

    /**
     * The action runs after delayMillis milliseconds.
     */
    void delayThen(long delayMillis, Function0<Unit> action);
}
