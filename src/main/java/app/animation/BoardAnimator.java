/*
 * Lays out and animates player pieces on a 15 by 15 board grid for a board view. applyMoves takes
 * a batch of (cell, player index, piece index) moves and stacks them per cell in cellStacks. When
 * a cell holds more than four entries it swaps entries around, then writes each piece's pixel
 * position and scale into its path segment, and finally empties the stacks for the next batch.
 * Separate ValueAnimators drive a repeating highlight of chosen segments, a timed move along a
 * path and a fade; each is kept in a field so cancelAnimations and skipHighlight can stop it.
 * setupPieces rebuilds the pieces from a colour list and sets center to half the first bitmap's
 * size, which every computed position is offset by.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.auth.AnimationUpdateHandler;

import app.ludo.game.BoardModel;

import factory.PieceFactory;
import format.StringFormatting;
import ge.Pair;
import ge.Triple;
import ge.Unit;
import pe.Function0;
import qe.m_2;
import util.MathUtils;
import v2.Intrinsics;

public final class BoardAnimator implements BoardPresenter {

    /**
     * Passed to boardView.attach by setupPieces.
     */
    public final int playerCount;
    /**
     * Snapshot of the view's cell width taken at construction and returned by getCellWidth;
     * applyMoves and cellToPixel read the view's current value instead.
     */
    public final float cellWidth;
    public final BoardModel callback;
    public final BoardView2 boardView;
    /**
     * Half the first piece bitmap's width and height once setupPieces has run, (0.5, 0.5) before
     * that; applyMoves subtracts it, scaled, so a scaled bitmap is centred on its target point.
     */
    public FloatPair<Float> center;
    /**
     * Indexed by the player index carried in each move, in the order of the colour list the pieces
     * were built from.
     */
    public List<Piece> pieces;
    /**
     * Latest path animation; each animatePath call replaces it.
     */
    public ValueAnimator moveAnimator;
    /**
     * Latest highlight animation from animateCells; skipHighlight ends it and sets it to null.
     */
    public ValueAnimator highlightAnimator;
    /**
     * Latest fade animation started by fadeOut.
     */
    public ValueAnimator fadeAnimator;
    /**
     * Each entry is (offset from the cell centre in cell widths, draw scale): index 0 for a lone
     * piece, 1 to 2 for two, 3 to 5 for three, and 6 to 9 for four or more.
     */
    public final List<Pair<FloatPair<Float>, Float>> offsets;
    /**
     * Entries fill from slot 0 with no gaps and -1 marks an empty slot, so every scan below stops
     * at the first -1; applyMoves leaves every touched stack empty again when it returns.
     */
    public final Integer[][][][] cellStacks = new Integer[15][][][]; // 15x15 cells, up to 16 entries per cell, each entry [player index, piece index]
    public final Integer[] occupiedCells = new Integer[16]; // encoded indices of the cells touched by the current update
    /**
     * Scratch values for applyMoves: the player and piece index of the entry being swapped or
     * placed; tmpColor also briefly holds an encoded cell divided by 15 while decoding.
     */
    public int tmpColor;
    public int tmpValue;
    /**
     * Grid column and row decoded for the cell the current applyMoves loop is working on.
     */
    public int cellX, cellY;
    /**
     * Number of valid entries in occupiedCells; zero between applyMoves calls.
     */
    public int occupiedCount;

    /**
     * Set to null when the fade animation ends.
     */
    public Pair<Integer, Integer> fadingCell;
    public boolean animating;
    public boolean locked;

    /**
     * Per cell, the first stack slot holding an entry of player 0, 1, 2 or 3, or -1 if that player
     * has none there.
     */
    public int firstZero, firstOne, firstTwo, firstThree;
    /**
     * Per player, the first of the four slots picked through StringFormatting.slotIndex that the
     * player holds, or -1; used as the swap partner when another player must give up a slot.
     */
    public int spareZero, spareOne, spareTwo, spareThree;
    /**
     * Per player, how many entries the current cell's stack holds.
     */
    public int zeroCount, oneCount, twoCount, threeCount;
    /**
     * Per player, how many of the four slots picked through slotIndex it holds.
     */
    public int zeroSlots, oneSlots, twoSlots, threeSlots;

    @Override
    public void updateScores(Integer[] scores, int size) {
        // Copies the first size scores onto pieces in order, so size must not exceed scores.length
        // or the number of pieces; the view is then invalidated so it redraws with the new values.
        Intrinsics.checkNotNullParameter(scores, "scores");
        for (int i = 0; i < size; i++) {
            pieces.get(i).score = scores[i];
        }
        boardView.invalidate();
    }

    @Override
    public void setCellValue(int playerIdx, int cellIdx, int value) {
        // Writes value straight into the segment at cellIdx of that player's path; nothing is
        // redrawn here.
        pieces.get(playerIdx).path.segments.get(cellIdx).value = value;
    }

    @Override
    public void animateCells(List<Integer> list) {
        // LinkedHashMap keeps the list's order, and a repeated index collapses into one key
        // holding the same start position.
        var map = new LinkedHashMap<Integer, FloatPair<Float>>();

        for (var v : list) {
            // Takes a snapshot of the current position of each listed segment of the first
            // player's path; MoveFrameAction always offsets from these snapshots, so frames never
            // add up.
            map.put(v, pieces.get(0).path.segment(v).position);
        }

        var renderer = new MoveFrameAction(map, this);

        // The value swings 0 to 10 and back every 400 ms and repeats forever, so the highlight
        // stops only through cancelAnimations or skipHighlight; either one ends the animator, and
        // ResetOnEndListener then puts the segments back at their snapshot positions.
        var animator = ValueAnimator.ofFloat(0f, 10f);
        animator.setDuration(400);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new AnimationUpdateHandler(renderer, 3));
        animator.addListener(new ResetOnEndListener(renderer));
        animator.start();
        highlightAnimator = animator;
    }

    @Override
    public void setupPieces(int playerCount) {
        Iterable<PlayerColor> colors;

        // Two players get GREEN and YELLOW; any other count gets all four colours.
        if (playerCount == 2) {
            colors = MathUtils.asList(PlayerColor.GREEN, PlayerColor.YELLOW);
        } else {
            colors = MathUtils.asList(PlayerColor.GREEN, PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.BLUE);
        }

        var list = new ArrayList<Piece>(he.g.b1(colors, 10));
        for (var color : colors) {
            list.add(PieceFactory.create(color));
        }
        pieces = list;
        // The view is attached only after pieces has been replaced, so it sees the new list.
        boardView.attach(this, this.playerCount);

        var piece = pieces.get(0).bitmap;
        assert piece != null;
        // Every piece is treated as the same size as the first one's bitmap; center must be set
        // here before applyMoves or cellToPixel compute positions.
        center = new FloatPair<>(piece.getWidth() / 2.0f, piece.getHeight() / 2.0f);
    }

    public final FloatPair<Float> cellToPixel(FloatPair<Integer> cell) {
        // Half a cell (held in a local that happens to be named cellWidth) moves the integer cell
        // to its middle before it is scaled by the view's cell width and combined with center.
        var cellWidth = 0.5f;
        return MathUtils.plus(MathUtils.times(new FloatPair<>(cell.x.floatValue() + cellWidth, cell.y.floatValue() + cellWidth), this.boardView.getCellWidth()), center);
    }

    public BoardAnimator(BoardView2 view, BoardModel callback, int playerCount) {
        boardView = view;
        this.callback = callback;
        this.playerCount = playerCount;

        // Four pieces are always built here whatever playerCount is; setupPieces may replace them
        // later.
        Iterable<PlayerColor> colors = MathUtils.asList(PlayerColor.GREEN, PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.BLUE);
        var list = new ArrayList<Piece>(he.g.b1(colors, 10));
        for (var color : colors) {
            list.add(PieceFactory.create(color));
        }
        pieces = list;
        cellWidth = boardView.getCellWidth();
        // Placeholder until setupPieces measures a bitmap.
        center = new FloatPair<>(0.5f, 0.5f);
        offsets = MathUtils.asList(
            new Pair<>(new FloatPair<>(0f, 0f), 1f),
            new Pair<>(new FloatPair<>(-0.25f, 0f), 0.6f),
            new Pair<>(new FloatPair<>(0.25f, 0f), 0.6f),
            new Pair<>(new FloatPair<>(0f, -0.25f), 0.6f),
            new Pair<>(new FloatPair<>(-0.25f, 0.25f), 0.6f),
            new Pair<>(new FloatPair<>(0.25f, 0.25f), 0.6f),
            new Pair<>(new FloatPair<>(-0.25f, -0.25f), 0.5f),
            new Pair<>(new FloatPair<>(-0.25f, 0.25f), 0.5f),
            new Pair<>(new FloatPair<>(0.25f, -0.25f), 0.5f),
            new Pair<>(new FloatPair<>(0.25f, 0.25f), 0.5f)
        );

        // Every slot of every cell starts as the -1 empty marker that applyMoves tests for.
        for (var i = 0; i < 15; i++) {
            cellStacks[i] = new Integer[15][][];
            for (var j = 0; j < 15; j++) {
                cellStacks[i][j] = new Integer[16][];
                for (var k = 0; k < 16; k++) {
                    cellStacks[i][j][k] = new Integer[2];
                    for (var l = 0; l < 2; l++) {
                        cellStacks[i][j][k][l] = -1;
                    }
                }
            }
        }
        // occupiedCells also uses -1 for unused entries.
        for (var i = 0; i < 16; i++) {
            occupiedCells[i] = -1;
        }

        // Starts all scratch counters and indices at their reset values; applyMoves overwrites
        // them per cell anyway.
        occupiedCount = 0;
        zeroCount = 0;
        oneCount = 0;
        twoCount = 0;
        threeCount = 0;
        zeroSlots = 0;
        oneSlots = 0;
        twoSlots = 0;
        threeSlots = 0;
        firstZero = -1;
        firstOne = -1;
        firstTwo = -1;
        firstThree = -1;
        spareZero = -1;
        spareOne = -1;
        spareTwo = -1;
        spareThree = -1;
        cellX = 0;
        cellY = 0;
        tmpColor = -1;
        tmpValue = -1;
    }

    @Override
    public void cancelAnimations() {
        // Each animator is cancelled only if one was ever started; the fields keep their
        // references afterwards. On Android, cancel also fires onAnimationEnd, so the end
        // listeners still run.
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }

        if (moveAnimator != null) {
            moveAnimator.cancel();
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    @Override
    public void applyMoves(Triple<FloatPair<Integer>, Integer, Integer>[] moves, int size) {
        Intrinsics.checkNotNullParameter(moves, "s");
        for (var i = 0; i < size; i++) {
            // A filled slot 0 means an earlier move in this same call already recorded the cell in
            // occupiedCells, so the entry is only added to the stack.
            if (cellStacks[moves[i].a().x()][moves[i].a().y()][0][0] != -1) {
                // Appends at the first free slot; if all 16 slots are taken the move is not
                // stored.
                for (var j = 0; j < 16; j++) {
                    if (cellStacks[moves[i].a().x()][moves[i].a().y()][j][0] == -1) {
                        cellStacks[moves[i].a().x()][moves[i].a().y()][j][0] = moves[i].b();
                        cellStacks[moves[i].a().x()][moves[i].a().y()][j][1] = moves[i].c();
                        break;
                    }
                }
            } else {
                // cells are encoded as y * 15 + x
                occupiedCells[occupiedCount] = moves[i].a().y() * 15 + moves[i].a().x();
                // occupiedCells has 16 entries, so one call can touch at most 16 distinct cells.
                cellStacks[moves[i].a().x()][moves[i].a().y()][0][0] = moves[i].b();
                cellStacks[moves[i].a().x()][moves[i].a().y()][0][1] = moves[i].c();
                occupiedCount++;
            }
        }

        // Second pass: for each touched cell, count the entries of each player and find where each
        // player's first entry sits.
        for (var i = 0; i < occupiedCount; i++) {
            tmpColor = occupiedCells[i];
            // Decoding reverses y * 15 + x; for example, cell (3, 7) is stored as 108, and 108 %
            // 15 gives 3 while 108 / 15 gives 7.
            cellX = occupiedCells[i] % 15;
            tmpColor = occupiedCells[i] / 15;
            cellY = (tmpColor) % 15;
            zeroCount = 0;
            oneCount = 0;
            twoCount = 0;
            threeCount = 0;
            firstZero = -1;
            firstOne = -1;
            firstTwo = -1;
            firstThree = -1;
            // Player values outside 0 to 3 are not counted by any branch.
            for (var j = 0; j < 16; j++) {
                if (cellStacks[cellX][cellY][j][0] != -1) {
                    if (cellStacks[cellX][cellY][j][0] == 0) {
                        zeroCount = zeroCount + 1;
                        if (firstZero == -1) {
                            firstZero = j;
                        }
                    } else {
                        if (cellStacks[cellX][cellY][j][0] == 1) {
                            oneCount = oneCount + 1;
                            if (firstOne == -1) {
                                firstOne = j;
                            }
                        } else {
                            if (cellStacks[cellX][cellY][j][0] == 2) {
                                twoCount = twoCount + 1;
                                if (firstTwo == -1) {
                                    firstTwo = j;
                                }
                            } else {
                                if (cellStacks[cellX][cellY][j][0] == 3) {
                                    threeCount = threeCount + 1;
                                    if (firstThree == -1) {
                                        firstThree = j;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Stacks have no gaps, so the first empty slot ends the stack.
                    break;
                }
            }
            // more than four entries on one cell: swap entries so that every player present owns one of the four slots checked below
            if (zeroCount + oneCount + twoCount + threeCount > 4) {
                zeroSlots = 0;
                oneSlots = 0;
                twoSlots = 0;
                threeSlots = 0;
                spareZero = -1;
                spareOne = -1;
                spareTwo = -1;
                spareThree = -1;

                // Counts how many of the four slots returned by slotIndex for j = 0 to 3 each
                // player holds, and notes the first such slot per player.
                for (var j = 0; j < 4; j++) {
                    if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j)][0] == 0) {
                        zeroSlots = zeroSlots + 1;
                        if (spareZero == -1) {
                            spareZero = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j);
                        }
                    } else {
                        if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j)][0] == 1) {
                            oneSlots = oneSlots + 1;
                            if (spareOne == -1) {
                                spareOne = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j);
                            }
                        } else {
                            if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j)][0] == 2) {
                                twoSlots = twoSlots + 1;
                                if (spareTwo == -1) {
                                    spareTwo = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j);
                                }
                            } else {
                                if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j)][0] == 3) {
                                    threeSlots = threeSlots + 1;
                                    if (spareThree == -1) {
                                        spareThree = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, j);
                                    }
                                }
                            }
                        }
                    }
                }

                // Player 0 has entries here but none in the four slots: its first entry swaps
                // places with a slot held by a player that has more than one of the four, trying
                // player 1, then 2, then 3. For example, with one entry of player 0 and four slots
                // all held by player 1, the counts become zeroSlots 1 and oneSlots 3.
                if (zeroCount > 0 && zeroSlots == 0) {
                    tmpColor = cellStacks[cellX][cellY][firstZero][0];
                    tmpValue = cellStacks[cellX][cellY][firstZero][1];
                    if (oneSlots > 1) {
                        cellStacks[cellX][cellY][firstZero][0] = cellStacks[cellX][cellY][spareOne][0];
                        cellStacks[cellX][cellY][firstZero][1] = cellStacks[cellX][cellY][spareOne][1];
                        cellStacks[cellX][cellY][spareOne][0] = tmpColor;
                        cellStacks[cellX][cellY][spareOne][1] = tmpValue;
                        zeroSlots = zeroSlots + 1;
                        oneSlots = oneSlots - 1;

                        // After the swap the donor's spare slot is searched again among the four
                        // slots, because the old one now holds player 0.
                        for (var y = 0; y < 4; y++) {
                            if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 1) {
                                spareOne = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                break;
                            }
                        }
                    } else {
                        if (twoSlots > 1) {
                            cellStacks[cellX][cellY][firstZero][0] = cellStacks[cellX][cellY][spareTwo][0];
                            cellStacks[cellX][cellY][firstZero][1] = cellStacks[cellX][cellY][spareTwo][1];
                            cellStacks[cellX][cellY][spareTwo][0] = tmpColor;
                            cellStacks[cellX][cellY][spareTwo][1] = tmpValue;
                            zeroSlots = zeroSlots + 1;
                            twoSlots = twoSlots - 1;

                            for (var y = 0; y < 4; y++) {
                                if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 2) {
                                    spareTwo = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                    break;
                                }
                            }
                        } else {
                            if (threeSlots > 1) {
                                cellStacks[cellX][cellY][firstZero][0] = cellStacks[cellX][cellY][spareThree][0];
                                cellStacks[cellX][cellY][firstZero][1] = cellStacks[cellX][cellY][spareThree][1];
                                cellStacks[cellX][cellY][spareThree][0] = tmpColor;
                                cellStacks[cellX][cellY][spareThree][1] = tmpValue;
                                zeroSlots = zeroSlots + 1;
                                threeSlots = threeSlots - 1;

                                for (var y = 0; y < 4; y++) {
                                    if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 3) {
                                        spareThree = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Same repair for player 1, taking a slot from player 0, then 2, then 3; a donor
                // must still hold at least two of the four slots after earlier swaps.
                if (oneCount > 0 && oneSlots == 0) {
                    tmpColor = cellStacks[cellX][cellY][firstOne][0];
                    tmpValue = cellStacks[cellX][cellY][firstOne][1];
                    if (zeroSlots > 1) {
                        cellStacks[cellX][cellY][firstOne][0] = cellStacks[cellX][cellY][spareZero][0];
                        cellStacks[cellX][cellY][firstOne][1] = cellStacks[cellX][cellY][spareZero][1];
                        cellStacks[cellX][cellY][spareZero][0] = tmpColor;
                        cellStacks[cellX][cellY][spareZero][1] = tmpValue;
                        oneSlots = oneSlots + 1;
                        zeroSlots = zeroSlots - 1;

                        for (var y = 0; y < 4; y++) {
                            if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 0) {
                                spareZero = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                break;
                            }
                        }
                    } else {
                        if (twoSlots > 1) {
                            cellStacks[cellX][cellY][firstOne][0] = cellStacks[cellX][cellY][spareTwo][0];
                            cellStacks[cellX][cellY][firstOne][1] = cellStacks[cellX][cellY][spareTwo][1];
                            cellStacks[cellX][cellY][spareTwo][0] = tmpColor;
                            cellStacks[cellX][cellY][spareTwo][1] = tmpValue;
                            oneSlots = oneSlots + 1;
                            twoSlots = twoSlots - 1;

                            for (var y = 0; y < 4; y++) {
                                if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 2) {
                                    spareTwo = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                    break;
                                }
                            }
                        } else {
                            if (threeSlots > 1) {
                                cellStacks[cellX][cellY][firstOne][0] = cellStacks[cellX][cellY][spareThree][0];
                                cellStacks[cellX][cellY][firstOne][1] = cellStacks[cellX][cellY][spareThree][1];
                                cellStacks[cellX][cellY][spareThree][0] = tmpColor;
                                cellStacks[cellX][cellY][spareThree][1] = tmpValue;
                                oneSlots = oneSlots + 1;
                                threeSlots = threeSlots - 1;

                                for (var y = 0; y < 4; y++) {
                                    if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 3) {
                                        spareThree = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Same repair for player 2, with donors tried in the order 0, 1, 3.
                if (twoCount > 0 && twoSlots == 0) {
                    tmpColor = cellStacks[cellX][cellY][firstTwo][0];
                    tmpValue = cellStacks[cellX][cellY][firstTwo][1];

                    if (zeroSlots > 1) {
                        cellStacks[cellX][cellY][firstTwo][0] = cellStacks[cellX][cellY][spareZero][0];
                        cellStacks[cellX][cellY][firstTwo][1] = cellStacks[cellX][cellY][spareZero][1];
                        cellStacks[cellX][cellY][spareZero][0] = tmpColor;
                        cellStacks[cellX][cellY][spareZero][1] = tmpValue;
                        twoSlots = twoSlots + 1;
                        zeroSlots = zeroSlots - 1;

                        for (var y = 0; y < 4; y++) {
                            if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 0) {
                                spareZero = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                break;
                            }
                        }
                    } else {
                        if (oneSlots > 1) {
                            cellStacks[cellX][cellY][firstTwo][0] = cellStacks[cellX][cellY][spareOne][0];
                            cellStacks[cellX][cellY][firstTwo][1] = cellStacks[cellX][cellY][spareOne][1];
                            cellStacks[cellX][cellY][spareOne][0] = tmpColor;
                            cellStacks[cellX][cellY][spareOne][1] = tmpValue;
                            twoSlots = twoSlots + 1;
                            oneSlots = oneSlots - 1;

                            for (var y = 0; y < 4; y++) {
                                if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 1) {
                                    spareOne = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                    break;
                                }
                            }
                        } else {
                            if (threeSlots > 1) {
                                cellStacks[cellX][cellY][firstTwo][0] = cellStacks[cellX][cellY][spareThree][0];
                                cellStacks[cellX][cellY][firstTwo][1] = cellStacks[cellX][cellY][spareThree][1];
                                cellStacks[cellX][cellY][spareThree][0] = tmpColor;
                                cellStacks[cellX][cellY][spareThree][1] = tmpValue;
                                twoSlots = twoSlots + 1;
                                threeSlots = threeSlots - 1;

                                for (var y = 0; y < 4; y++) {
                                    if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 3) {
                                        spareThree = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Same repair for player 3, with donors tried in the order 0, 1, 2; if no donor
                // holds two or more slots, nothing is swapped.
                if (threeCount > 0 && threeSlots == 0) {
                    tmpColor = cellStacks[cellX][cellY][firstThree][0];
                    tmpValue = cellStacks[cellX][cellY][firstThree][1];

                    if (zeroSlots > 1) {
                        cellStacks[cellX][cellY][firstThree][0] = cellStacks[cellX][cellY][spareZero][0];
                        cellStacks[cellX][cellY][firstThree][1] = cellStacks[cellX][cellY][spareZero][1];
                        cellStacks[cellX][cellY][spareZero][0] = tmpColor;
                        cellStacks[cellX][cellY][spareZero][1] = tmpValue;
                        threeSlots = threeSlots + 1;
                        zeroSlots = zeroSlots - 1;

                        for (var y = 0; y < 4; y++) {
                            if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 0) {
                                spareZero = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                break;
                            }
                        }
                    } else {
                        if (oneSlots > 1) {
                            cellStacks[cellX][cellY][firstThree][0] = cellStacks[cellX][cellY][spareOne][0];
                            cellStacks[cellX][cellY][firstThree][1] = cellStacks[cellX][cellY][spareOne][1];
                            cellStacks[cellX][cellY][spareOne][0] = tmpColor;
                            cellStacks[cellX][cellY][spareOne][1] = tmpValue;
                            threeSlots = threeSlots + 1;
                            oneSlots = oneSlots - 1;

                            for (var y = 0; y < 4; y++) {
                                if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 1) {
                                    spareOne = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                    break;
                                }
                            }
                        } else {
                            if (twoSlots > 1) {
                                cellStacks[cellX][cellY][firstThree][0] = cellStacks[cellX][cellY][spareTwo][0];
                                cellStacks[cellX][cellY][firstThree][1] = cellStacks[cellX][cellY][spareTwo][1];
                                cellStacks[cellX][cellY][spareTwo][0] = tmpColor;
                                cellStacks[cellX][cellY][spareTwo][1] = tmpValue;
                                threeSlots = threeSlots + 1;
                                twoSlots = twoSlots - 1;

                                for (var y = 0; y < 4; y++) {
                                    if (cellStacks[cellX][cellY][StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y)][0] == 2) {
                                        spareTwo = StringFormatting.slotIndex(zeroCount + oneCount + twoCount, threeCount, 4, y);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Layout pass: each entry in a touched cell gets a pixel position and scale from the
        // number of entries in the stack and the entry's slot.
        for (var i = 0; i < occupiedCount; i++) {
            tmpColor = occupiedCells[i];
            cellX = occupiedCells[i] % 15;
            tmpColor = occupiedCells[i] / 15;
            cellY = (tmpColor) % 15;
            zeroCount = 0;
            for (var j = 0; j < 16; j++) {
                if (cellStacks[cellX][cellY][j][0] != -1) {
                    zeroCount = zeroCount + 1;
                } else {
                    break;
                }
            }

            // Stacks of five or more use the same four-corner layout as four.
            if (zeroCount > 4) {
                zeroCount = 4;
            }

            for (var j = 0; j < 16; j++) {
                if (cellStacks[cellX][cellY][j][0] != -1) {
                    tmpColor = cellStacks[cellX][cellY][j][0];
                    tmpValue = cellStacks[cellX][cellY][j][1];
                    Pair<FloatPair<Float>, Float> offset = null;

                    // With four or more entries, slot j takes corner j % 4; for example, in a
                    // six-entry stack slots 4 and 5 reuse the corners of slots 0 and 1. The chain
                    // reaches the throw only for a count and slot pair outside these cases.
                    if (zeroCount == 1) {
                        offset = offsets.get(0);
                    } else {
                        if (zeroCount == 2 && j == 0) {
                            offset = offsets.get(1);
                        } else {
                            if (zeroCount == 2 && j == 1) {
                                offset = offsets.get(2);
                            } else {
                                if (zeroCount == 3 && j == 0) {
                                    offset = offsets.get(3);
                                } else {
                                    if (zeroCount == 3 && j == 1) {
                                        offset = offsets.get(4);
                                    } else {
                                        if (zeroCount == 3 && j == 2) {
                                            offset = offsets.get(5);
                                        } else {
                                            if (zeroCount == 4 && j % 4 == 0) {
                                                offset = offsets.get(6);
                                            } else {
                                                if (zeroCount == 4 && j % 4 == 1) {
                                                    offset = offsets.get(7);
                                                } else {
                                                    if (zeroCount == 4 && j % 4 == 2) {
                                                        offset = offsets.get(8);
                                                    } else {
                                                        if (zeroCount == 4 && j % 4 == 3) {
                                                            offset = offsets.get(9);
                                                        }
                                                        else throw rethrow(new Exception("should not occur for getPiecePosition len: " + zeroCount + " i: " + j));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Cell centre in pixels, minus center scaled to the drawn size, plus the
                    // offset in cell widths. For example, with a cell width of 40, cellX 3,
                    // center.x 20 and a lone piece: 3.5 * 40 - 20 * 1 + 0 = 120.
                    var x = (cellX + 0.5f) * boardView.getCellWidth() - center.x() * offset.b() + offset.a().x() * boardView.getCellWidth();
                    var y = (cellY + 0.5f) * boardView.getCellWidth() - center.y() * offset.b() + offset.a().y() * boardView.getCellWidth();
                    // tmpColor picks the player's piece and tmpValue picks the segment of its path
                    // that receives the layout.
                    var pathSegment = pieces.get(tmpColor).path().segments().get(tmpValue);
                    pathSegment.setPosition(new FloatPair<>(x, y));
                    pathSegment.setCellX(cellX);
                    pathSegment.setCellY(cellY);
                    pathSegment.setScale(offset.b());
                }
            }
        }
        cellX = 0;
        cellY = 0;

        // Clearing pass: empties every touched stack and occupiedCells, so the next applyMoves
        // call starts from an empty grid.
        for (var i = 0; i < occupiedCount; i++) {
            tmpColor = occupiedCells[i];
            cellX = occupiedCells[i] % 15;
            tmpColor = occupiedCells[i] / 15;
            cellY = (tmpColor) % 15;
            for (var j = 0; j < 16; j++) {
                if (cellStacks[cellX][cellY][j][0] != -1) {
                    cellStacks[cellX][cellY][j][0] = -1;
                    cellStacks[cellX][cellY][j][1] = -1;
                } else {
                    break;
                }
            }
            occupiedCells[i] = -1;
        }
        occupiedCount = 0;
        // Redraw once, after all segments of the batch have been updated.
        boardView.invalidate();
    }

    @Override
    public void slidePath(int cellX, int cellY, List<FloatPair<Integer>> path, Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(path, "path");
        // 100 ms per path entry without the highlight flag; a six-entry path slides for 600 ms.
        animatePath(cellX, cellY, path, path.size() * 100L, false, onComplete);
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public void jumpPath(int cellX, int cellY, List<FloatPair<Integer>> path, Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(path, "path");
        // 150 ms per path entry with the highlight flag set; a six-entry path takes 900 ms.
        animatePath(cellX, cellY, path, path.size() * 150L, true, onComplete);
    }

    @Override
    public float getCellWidth() {
        return cellWidth;
    }

    @Override
    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void fadeOut(int days) {
        // Counts from 255 down to 0 over three seconds and speeds up toward the end;
        // ValueUpdateListener receives each value together with days.
        var animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueUpdateListener(this, days));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                // Only the end clears fadingCell; because Android's cancel also calls
                // onAnimationEnd, a cancelled fade clears it as well.
                fadingCell = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }
        });
        animator.start();
        fadeAnimator = animator;
    }

    @Override
    public void skipHighlight() {
        if (highlightAnimator != null) {
            // end jumps to the final value and fires onAnimationEnd, which lets ResetOnEndListener
            // put the highlighted segments back before the reference is dropped.
            highlightAnimator.end();
        }
        highlightAnimator = null;
    }

    public final void animatePath(int x, int y, List<FloatPair<Integer>> path, long duration, boolean withHighlight, Function0<Unit> onComplete) {
        var size = path.size();
        // A new helper with r set to -1 is shared only with this animation's listener, so each
        // path animation starts with its own tracking state.
        var progressHelper = new m_2();
        progressHelper.r = -1;
        // The animated value runs from 0 to the last path index, so each frame's value is a
        // fractional position along path; the linear interpolator keeps the time spent on each
        // step the same.
        var animator = ValueAnimator.ofFloat(0.0f, size - 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new PathAnimationListener(this, x, y, size, path, withHighlight, progressHelper));
        // onComplete runs when the animation ends, whether it finishes or is cancelled.
        animator.addListener(new CompletionListener(onComplete));
        animator.start();
        this.moveAnimator = animator;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
