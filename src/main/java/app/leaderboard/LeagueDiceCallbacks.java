/*
 * Declares the events an implementer must handle: moves, face and roll results, slot, count and
 * index changes, progress and ticks, loading, extra moves, visibility changes, and finishing
 * without a result.
 */
package app.leaderboard;

public interface LeagueDiceCallbacks {
    void onMoveTo(int first, int second);

    void onFaceSelected(int value);

    void onRollResult(int value, boolean flag);

    void onSlotChanged(int first, int second, int third);

    void onToggle(boolean flag, int value);

    void onCountChanged(int first, int second);

    void showLoading();

    void showExtraMove();

    void onUpdate();

    void onReset();

    void onProgress(int value);

    void onIndexChanged(int value);

    void onRollStarted();

    void onRollFinished();

    void onDiceHidden();

    void onTick(int value);

    void onVisibilityChanged(boolean flag);

    void finishWithoutResult();
}
