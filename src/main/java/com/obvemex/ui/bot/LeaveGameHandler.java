/*
 * Packs exitCode and msg into a result intent, marks it RESULT_OK and finishes BotActivity.
 * Whoever holds this Runnable chooses when and on which thread that happens.
 */
package com.obvemex.ui.bot;

import android.app.Activity;
import android.content.Intent;

import com.obvemex.ui.game.ExitCode;

/**
 * Ends the bot game screen for IGameContract.View.exit: the exit code and message go back to the
 * lobby as the activity result (read by HomeModel.handleGameResult), then the screen finishes.
 */
public final class LeaveGameHandler implements Runnable {
    public final int kind;
    public final BotActivity activity;
    public final ExitCode exitCode;
    public final String msg;

    public LeaveGameHandler(BotActivity activity, ExitCode exitCode, String msg, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.exitCode = exitCode;
        this.msg = msg;
    }

    @Override
    public final void run() {
        Intent data = new Intent();
        data.putExtra("exit_code", exitCode);
        data.putExtra("exit_msg", msg);
        // setResult has to come before finish, or the result never reaches the lobby.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
