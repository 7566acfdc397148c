/*
 * Shared one-argument lambda that rounds a Number's float value to an Int. For example, 2.5f gives
 * 3 and 2.4f gives 2.
 */
package app.ludo.game;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

public final class FloatToDpMapper extends Lambda implements Function1 {
    public static final FloatToDpMapper INSTANCE = new FloatToDpMapper();

    public FloatToDpMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // NaN throws, values beyond the Int range clamp to its limits, and a non-Number argument
        // fails the cast.
        return MathKt.roundToInt(((Number) obj).floatValue());
    }
}
