/*
 * Deferred action that highlights board cells and then marks one cell on the view. It captures the
 * board, a row and column, the cell list, the presenter and one cell. When run, it hands the cells
 * to the board and then shows the marker at that cell's x and y, sized by the board's cell width
 * in dp.
 */
package app.ludo.game;

import app.animation.BoardPresenter;
import app.animation.FloatPair;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import util.MathUtils;

public final class HighlightCellsAction extends Lambda implements Function0 {
    public final BoardPresenter board;
    public final int row;
    public final int column;
    public final List<FloatPair<Integer>> cells;
    public final GamePresenter controller;
    public final FloatPair<Integer> cell;

    public HighlightCellsAction(
            BoardPresenter boardPresenter, int row, int column, List<FloatPair<Integer>> list,
            GamePresenter gamePresenter, FloatPair<Integer> cell
    ) {
        super(0);
        this.board = boardPresenter;
        this.row = row;
        this.column = column;
        this.cells = list;
        this.controller = gamePresenter;
        this.cell = cell;
    }

    @Override
    public Object invoke() {
        // The UpdateBoardAction gives the board a way to call refreshTokens on this same
        // presenter.
        board.highlightCells(row, column, (List) cells, (Function0) new UpdateBoardAction(controller));
        // cell.x and cell.y are unboxed with no null check, so both must be set before this runs.
        controller.view.showHighlight(cell.x.intValue(),
                cell.y.intValue(),
                MathUtils.toDp(board.getCellWidth()));
        return Unit.INSTANCE;
    }
}
