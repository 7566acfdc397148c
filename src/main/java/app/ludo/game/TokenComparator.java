/*
 * Orders PlayerRoll entries by startTime through CompareUtils. Elements of any other type fail on
 * the cast.
 */
package app.ludo.game;

import comparison.CompareUtils;

import java.util.Comparator;

public final class TokenComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return CompareUtils.compare(((PlayerRoll) t).startTime, ((PlayerRoll) t2).startTime);
    }
}
