/*
 * Drives a scripted two-player tutorial game in which the dice results and the token layouts are
 * fixed for each phase. rollDice shows a preset value and then highlights the movable tokens.
 * selectToken accepts only the one token each phase expects, animates it and updates its position.
 * The animation callbacks (AfterMoveAction, AnimateStepAction, ResetTokenAction) then call
 * nextPhase, which walks the phases list and sets up each stage. layoutTokens turns the token
 * positions into board slots and scores and pushes them to the board controller.
 */
package app.game;

import app.animation.BoardAnimator;
import app.animation.BoardPresenter;
import app.animation.FloatPair;
import app.animation.PlayerColor;
import collections.CollectionsUtils;
import collections.IntIterator;
import app.ludo.core.MainThreadScheduler;
import geometry.BoardGeometry;
import math.MathUtils;
import app.ludo.game.BoardModel;
import ranges.IntProgression;
import ranges.IntRange;
import tuple.Pair;
import tuple.Triple;
import tuple.Unit;

import com.obvemex.R;
import com.obvemex.ui.game.board.BoardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class GamePresenter implements BoardModel, TutorialPresenter {
    /**
     * The tutorial order is Init, Move, Score, Kill, Timer, Home, Final; nextPhase moves one entry
     * forward each call.
     */
    public final List<GamePhase> phases;
    public GamePhase phase;
    public int diceValue;

    public final GameView view;
    public final BoardPresenter boardController;
    public final int playerCount = 2;
    /**
     * Empty and immutable, so layoutTokens never skips a player and the applyMoves count stays (2
     * - 0) * 4 = 8.
     */
    public final List<Integer> finishedPlayers = Collections.emptyList();

    /**
     * Set true 1.5 s after a roll, and cleared on selection or after a move, so selectToken works
     * only in that window.
     */
    public boolean awaitingMove;

    public final List<Player> players = MathUtils.listOf(new Player[]{
            new Player("You", R.drawable.avtar1, MathUtils.mutableListOf(new Integer[]{0, 0, 0, 0})),
            new Player("Guide", R.drawable.avtar1, MathUtils.mutableListOf(new Integer[]{0, 0, 0, 0}))
    });

    /**
     * Sixteen slots are allocated, but with two players only the first 8 are rewritten by
     * layoutTokens.
     */
    public final Triple<FloatPair<Integer>, Integer, Integer>[] tokenSlots = new Triple[16];
    public final Integer[] playerTotals = new Integer[]{0, 0};

    public GamePresenter(GameView view, BoardView boardView) {
        this.view = view;

        // Prefilled so that no slot is ever null when the board reads the array.
        for (int i = 0; i < 16; i++) {
            tokenSlots[i] = new Triple<>(new FloatPair<>(0, 0), 0, 0);
        }
        boardController = new BoardAnimator(boardView, this, 0);
        this.phase = GamePhase.Init;
        this.diceValue = 6;

        ((BoardAnimator) this.boardController).setupPieces(2);
        this.view.showPlayer(PlayerColor.GREEN);
        this.view.showPlayer(PlayerColor.YELLOW);
        layoutTokens();
        // index equals i for playerCount 2, so player 0 is drawn green and player 1 yellow.
        view.runOnBoard(() -> {
            for (int i = 0; i < playerCount; i++) {
                int index = (i + 0 + playerCount) % playerCount;
                Player player = players.get(i);
                view.drawPlayer(index == 0 ? PlayerColor.GREEN : PlayerColor.YELLOW, player);
            }
            return Unit.INSTANCE;
        });
        this.phases = MathUtils.listOf(new GamePhase[]{GamePhase.Init, GamePhase.Move, GamePhase.Score, GamePhase.Kill, GamePhase.Timer, GamePhase.Home, GamePhase.Final});
    }

    @Override
    public void rollDice() {
        view.clearBoard();
        view.setDiceEnabled(false, 0);
        view.setDiceValue(0);
        // Scripted rolls: Move gives 5, Kill gives 2, Home gives 4, and any other phase gives 6.
        switch (phase) {
            case Move:
                diceValue = 5;
                break;
            case Kill:
                diceValue = 2;
                break;
            case Home:
                diceValue = 4;
                break;
            default:
                diceValue = 6;
                break;
        }
        // The view shows the result after 1 s, and the tokens become selectable 0.5 s later.
        MainThreadScheduler.postDelayed(1000L, () -> {
            view.moveToken(diceValue, 0);
            return Unit.INSTANCE;
        });
        MainThreadScheduler.postDelayed(1500L, () -> {
            awaitingMove = true;
            // Highlight the tokens that can still move without passing the home cell
            List<Integer> positions = players.get(0).tokenPositions;
            ArrayList<Pair<Integer, Integer>> indexed = new ArrayList<>(CollectionsUtils.collectionSizeOrDefault(positions, 10));
            int index = 0;
            for (Integer position : positions) {
                int nextIndex = index + 1;
                // This guards against the counter wrapping past Integer.MAX_VALUE; with four
                // tokens it is never reached.
                if (index < 0) {
                    MathUtils.throwIndexOverflow();
                    throw null;
                }
                indexed.add(new Pair<>(index, position));
                index = nextIndex;
            }
            ArrayList<Pair<Integer, Integer>> movable = new ArrayList<>();
            for (Pair<Integer, Integer> tp : indexed) {
                // A token is movable only if it does not pass cell 56; for example, 52 + 4 = 56 is
                // kept but 52 + 5 = 57 is dropped.
                if (((Number) tp.second).intValue() + diceValue <= 56) {
                    movable.add(tp);
                }
            }
            ArrayList<Integer> movableIndices = new ArrayList<>(CollectionsUtils.collectionSizeOrDefault(movable, 10));
            for (Pair<Integer, Integer> tup : movable) {
                movableIndices.add(((Number) tup.first).intValue());
            }
            boardController.animateCells(movableIndices);
            // Phases other than these three show no prompt after the roll.
            switch (phase) {
                case Move:
                    view.showTurn(TurnEvent.Token, null);
                    break;
                case Kill:
                    view.showTurn(TurnEvent.Kill, null);
                    break;
                case Home:
                    view.showTurn(TurnEvent.Home, null);
                    break;
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void selectToken(int tokenIndex) {
        // Each phase accepts one scripted token (Move 0, Kill 1, Home 3), and all other taps are
        // ignored.
        switch (phase) {
            case Init:
            case Final:
            case Score:
            case Timer:
                return;
            case Move:
                if (tokenIndex != 0) {
                    return;
                }
                break;
            case Kill:
                if (tokenIndex != 1) {
                    return;
                }
                break;
            case Home:
                if (tokenIndex != 3) {
                    return;
                }
                break;
        }
        if (!awaitingMove) {
            return;
        }
        this.view.clearBoard();

        awaitingMove = false;
        boardController.skipHighlight();
        final int steps = diceValue;
        // Evaluates to 0: the human player's track.
        final int index = (0 + playerCount) % playerCount;
        final int position = players.get(0).tokenPositions.get(tokenIndex);
        OffsetPositionMapper mapper = new OffsetPositionMapper(position, index, playerCount);
        // Each value i becomes the cell at position + i, so the path runs from the token's current
        // cell forward by the dice value.
        IntProgression range = new IntRange(0, steps);
        List<FloatPair<Integer>> path = new ArrayList<>(CollectionsUtils.collectionSizeOrDefault(range, 10));
        Iterator iterator = ((Iterable) range).iterator();
        while (iterator.hasNext()) {
            path.add((FloatPair<Integer>) mapper.render(((IntIterator) iterator).nextInt()));
        }
        view.runOnBoard(new AnimatePathAction(this, index, tokenIndex, path));
        List<Integer> tokens = players.get(0).tokenPositions;
        // The model is advanced right after the animation is posted; for example, in Move, token 0
        // goes from 0 to 5.
        tokens.set(tokenIndex, tokens.get(tokenIndex) + this.diceValue);
    }

    @Override
    public void nextPhase() {
        // Past the end of the list, or from Final itself (index 6 + 1 = 7 = size), the phase stays
        // Final.
        int nextIndexOf = phases.indexOf(phase) + 1;
        GamePhase nextPhase;
        if (nextIndexOf < phases.size()) {
            nextPhase = phases.get(nextIndexOf);
        } else {
            nextPhase = GamePhase.Final;
        }
        phase = nextPhase;
        switch (nextPhase) {
            case Final:
                view.clearBoard();
                view.hideDice();
                break;
            case Init:
                break;
            case Timer:
                view.showTurn(TurnEvent.Timer, null);
                break;
            case Move:
                startTurn();
                break;
            case Kill:
                // Place the tokens so that the guide's token can be captured
                Player player = players.get(0);
                // Human tokens are set to 0, 28, 34 and 52, and guide tokens to 4, 14, 23 and 32.
                // Token 3 at 52 plus the Home roll of 4 reaches 56 later.
                player.tokenPositions = MathUtils.mutableListOf(new Integer[]{0, 28, 32 + 2, 32 + 20});
                player = players.get(1);
                player.tokenPositions = MathUtils.mutableListOf(new Integer[]{4, 14, 32 + -9, 32 + 0});
                // Laid out before startTurn so the new positions show before the dice prompt.
                layoutTokens();
                startTurn();
                break;
            case Home:
                startTurn();
                break;
            case Score:
                view.showTurn(TurnEvent.Score, null);
                break;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDetach() {

    }

    public final void startTurn() {
        // Resets the shown dice to 6 before each scripted roll, and the prompt names the kind of
        // move this phase teaches.
        diceValue = 6;
        view.moveToken(diceValue, 0);
        view.setDiceEnabled(true, 0);
        view.showTurn(TurnEvent.Dice, phase == GamePhase.Home ? MoveType.Home :
                phase == GamePhase.Kill ? MoveType.Kill : MoveType.Move);
    }

    public void layoutTokens() {
        this.view.runOnBoard(() -> {
            // Slots are filled player by player, four per player, so player 1's tokens take slots
            // 4 to 7.
            int slotIndex = 0;
            for (int playerIndex = 0; playerIndex < playerCount; playerIndex++) {
                if (finishedPlayers.contains(playerIndex)) {
                    continue;
                }
                Player player = players.get(playerIndex);
                int coordIndex = wrapIndex(playerIndex + 0);
                for (int tokenIndex = 0; tokenIndex < 4; tokenIndex++) {
                    FloatPair<Integer> position = BoardGeometry.position(player.tokenPositions.get(tokenIndex), coordIndex, playerCount);
                    tokenSlots[slotIndex] = new Triple<>(position, coordIndex, tokenIndex);
                    slotIndex++;
                }
                // scoring: a token at home counts double
                int score = 0;
                for (int tokenPosition : players.get(playerIndex).tokenPositions) {
                    score += tokenPosition;
                    // A token exactly on 56 adds 56 twice; the positions 0, 28, 34 and 56 total
                    // 118 + 56 = 174.
                    if (tokenPosition == 56) {
                        score += 56;
                    }
                }
                playerTotals[playerIndex] = score;
            }
            boardController.applyMoves(tokenSlots, (playerCount - finishedPlayers.size()) * 4);
            boardController.updateScores(playerTotals, 2);
            return Unit.INSTANCE;
        });
    }

    /**
     * Adding playerCount keeps the result non-negative for inputs down to -playerCount; with 2
     * players, 1 maps to 1 and 2 maps to 0.
     */
    public final int wrapIndex(int playerIndex) {
        return (playerIndex + 0 + playerCount) % playerCount;
    }

}
