/*
 * Display operations the presenter calls for dice, prompts, player panels and token animation.
 * runOnBoard takes the code that must run against the board.
 */
package app.game;

import app.animation.PlayerColor;
import functions.Function0;
import tuple.Unit;

public interface GameView {

    void showTurn(TurnEvent turnEvent, MoveType moveType);

    void hideDice();

    void setDiceEnabled(boolean enabled, int playerIndex);

    void moveToken(int steps, int playerIndex);

    void animateToken(int x, int y, int size);

    void highlightPlayer(PlayerColor color);

    void setDiceValue(int value);

    void showPlayer(PlayerColor color);

    void runOnBoard(Function0<Unit> run);

    void drawPlayer(PlayerColor color, Player player);

    void clearBoard();
}
