/*
 * Adapts a Kotlin one-argument function to a Play services success listener, so the value a task
 * succeeds with is passed straight to the stored callback. The kind number only chooses a branch:
 * in the shown code each branch, including the default, invokes the callback with the result.
 * Kinds 3 and 4 also read a static value from BotActivity or the bot GameState singleton first.
 * SignUpRunner uses kind 1 for the profile image bytes and kind 2 for the FCM token.
 */
package app.auth;

import com.obvemex.ui.bot.BotActivity;

import kotlin.jvm.functions.Function1;
import com.obvemex.ui.game.GameState;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessHandler implements OnSuccessListener {
    public final int kind;
    /**
     * Each branch checks it, so a null callback throws when the task succeeds rather than at
     * construction.
     */
    public final Function1 callback;

    public SuccessHandler(Function1 function1, int i) {
        this.kind = i;
        this.callback = function1;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                Function1 function1 = this.callback;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(obj);
                return;
            case 1:
                Function1 function12 = this.callback;
                Intrinsics.checkNotNullParameter(function12, "$tmp0");
                function12.invoke(obj);
                return;
            case 2:
                Function1 function13 = this.callback;
                Intrinsics.checkNotNullParameter(function13, "$tmp0");
                function13.invoke(obj);
                return;
            case 3:
                Function1 function14 = this.callback;
                // Reading this static field runs BotActivity's class initialization if it has not
                // run yet.
                int i = BotActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(function14, "$tmp0");
                function14.invoke(obj);
                return;
            case 4:
                Function1 function15 = this.callback;
                com.obvemex.ui.bot.GameState firstGameManager = com.obvemex.ui.bot.GameState.INSTANCE;
                Intrinsics.checkNotNullParameter(function15, "$tmp0");
                function15.invoke(obj);
                return;
            case 5:
                Function1 function16 = this.callback;
                Intrinsics.checkNotNullParameter(function16, "$tmp0");
                function16.invoke(obj);
                return;
            case 6:
                Function1 function17 = this.callback;
                Intrinsics.checkNotNullParameter(function17, "$tmp0");
                function17.invoke(obj);
                return;
            case 7:
                Function1 function18 = this.callback;
                Intrinsics.checkNotNullParameter(function18, "$tmp0");
                function18.invoke(obj);
                return;
            default:
                Function1 function19 = this.callback;
                Intrinsics.checkNotNullParameter(function19, "$tmp0");
                function19.invoke(obj);
                return;
        }
    }
}
