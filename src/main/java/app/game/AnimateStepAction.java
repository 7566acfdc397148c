/*
 * Animates a captured token back toward its start by sliding it along the given path. At the same
 * time it asks the view to animate at the capture cell, and it chains a ResetTokenAction as the
 * callback of the slide.
 */
package app.game;

import app.animation.FloatPair;
import functions.Function0;
import lambda.FunctionBase;
import math.MathUtils;
import tuple.Unit;

import java.util.List;

public final class AnimateStepAction extends FunctionBase implements Function0 {
    public final GamePresenter presenter;

    public final int playerIndex;

    public final List<FloatPair<Integer>> path;

    public final FloatPair<Integer> target;

    public final float cellWidth;

    public AnimateStepAction(GamePresenter presenter, int playerIndex, int tokenIndex, List<FloatPair<Integer>> path, FloatPair<Integer> target, float cellWidth) {
        super(0);
        this.presenter = presenter;
        this.playerIndex = playerIndex;
        this.path = path;
        this.target = target;
        this.cellWidth = cellWidth;
    }

    @Override
    public Object invoke() {
        // Token 0 is used for the slide and the reset, which matches the guide token that
        // AfterMoveAction reads.
        presenter.boardController.slidePath(playerIndex, 0, path, new ResetTokenAction(presenter, playerIndex, 0));
        // Coordinates are already whole numbers, and the cell width is rounded so the view gets an
        // integer size.
        presenter.view.animateToken(target.first.intValue(), target.second.intValue(), MathUtils.roundToInt(cellWidth));
        return Unit.INSTANCE;
    }
}
