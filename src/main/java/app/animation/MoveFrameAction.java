/*
 * Per-frame action for the highlight animation: given a delta pair, it moves each recorded segment
 * of the first player's path to its saved position minus the delta, then redraws the board.
 */
package app.animation;

import java.util.Map;

import pe.Function1;
import qe.Lambda;
import v2.Intrinsics;
import ge.Unit;
import util.MathUtils;

public final class MoveFrameAction extends Lambda implements Function1 {

    public final Map<Integer, FloatPair<Float>> positions;
    public final BoardAnimator owner;

    public MoveFrameAction(Map<Integer, FloatPair<Float>> positions, BoardAnimator owner) {
        super(1);
        this.positions = positions;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1) {
        var delta = (FloatPair<Float>) p1;
        Intrinsics.checkNotNullParameter(delta, "delta");

        for (var k : positions.entrySet()) {
            // Each position comes from the saved map rather than the segment's current value, so
            // offsets never build up across frames, and a delta of (0, 0) restores the saved
            // layout.
            owner.pieces.get(0).path.segment(k.getKey()).setPosition(MathUtils.minus(k.getValue(), delta));
        }

        owner.boardView.invalidate();
        return Unit.INSTANCE;
    }
}
