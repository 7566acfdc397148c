/*
 * Rounds a numeric value to the nearest int. A single shared instance is used as the mapper for
 * board coordinates.
 */
package app.game;

import functions.BoardRenderer;
import lambda.FunctionBase;
import math.MathUtils;

public final class FloatConverter extends FunctionBase implements BoardRenderer {
    public static final FloatConverter instance = new FloatConverter();

    public FloatConverter() {
        super(1);
    }

    @Override
    public Object render(Object v1) {
        // Any Number subtype is accepted; it is widened to float before rounding.
        return MathUtils.roundToInt(((Number) v1).floatValue());
    }
}
