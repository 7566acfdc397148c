/*
 * Maps a step count to the board cell that lies that many steps past a fixed starting position on
 * a given player's track. The result is used to turn a dice range into the path of a move.
 */
package app.game;

import functions.BoardRenderer;
import geometry.BoardGeometry;
import lambda.FunctionBase;

public final class OffsetPositionMapper extends FunctionBase implements BoardRenderer {
    public final int offset;

    public final int startIndex;

    public final int count;

    public OffsetPositionMapper(int offset, int startIndex, int count) {
        super(1);
        this.offset = offset;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public Object render(Object v1) {
        final int it = ((Number) v1).intValue();
        // offset is the token's current position, so step 0 gives its present cell and step n
        // gives the cell n further on.
        return BoardGeometry.position(offset + it, startIndex, count);
    }
}
