/*
 * Lists each game sound with its raw resource id and a mutable soundId, which
 * SoundManager.loadSounds fills and releaseSounds clears; the constructor always sets it to null,
 * whatever value is passed.
 */
package app.ludo.core;

import com.obvemex.R;

public enum SoundEffect {
    COIN_BONUS(R.raw.coin_rise_bonus, null),
    DICE_ROLL(R.raw.dice_roll, null),
    GAME_OVER(R.raw.game_over, null),
    KILL(R.raw.kill, null),
    MOVE_TOKEN(R.raw.move_token, null),
    OPPONENT_TURN(R.raw.opponent_turn, null),
    TICK_TOCK(R.raw.tick_tock, null),
    TOKEN_HOME(R.raw.token_home, null),
    USER_TURN(R.raw.user_turn, null),
    AFTER_TIMEOUT(R.raw.after_timeout, null);

    public final int resId;

    public Integer soundId;

    SoundEffect(int resId, Integer soundId) {
        this.resId = resId;
        this.soundId = null;
    }
}
