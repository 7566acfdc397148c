/*
 * Single-argument function, shared through INSTANCE, that reads its argument as a Number, takes
 * its float value and returns MathUtils.toDp of that value.
 */
package app.leaderboard;

import functions.BoardRenderer;
import lambdas.FunctionBase;
import maths.MathUtils;

public final class FloatToDpMapper extends FunctionBase implements BoardRenderer {
    public static final FloatToDpMapper INSTANCE = new FloatToDpMapper();

    public FloatToDpMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        float f = ((Number) obj).floatValue();
        return MathUtils.toDp(f);
    }
}
