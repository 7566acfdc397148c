/*
 * One-argument callback for a resolved avatar Uri. It stores the Uri as the image URL of the
 * player at a fixed index, then counts down the session's outstanding avatar loads.
 */
package app.ludo.game;

import android.net.Uri;

import com.obvemex.remote.models.Player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PlayerImageSetter extends Lambda implements Function1 {
    public final int playerIndex;

    public PlayerImageSetter(int playerIndex) {
        super(1);
        this.playerIndex = playerIndex;
    }

    @Override
    public Object invoke(Object obj) {
        ((Player) GameSession.players.get(playerIndex)).setImageAuthUrl(((Uri) obj).toString());
        // Each call decrements once. For example, if pendingAvatarLoads starts at 3, the third
        // callback brings it to 0 and triggers the sync. Because the test is <= 0, any later
        // callbacks trigger it again.
        GameSession.pendingAvatarLoads--;
        // refresh the players once every pending avatar has resolved
        if (GameSession.pendingAvatarLoads <= 0) {
            BotPresenterContract botPresenterContract = GameSession.listener;
            if (botPresenterContract != null) {
                botPresenterContract.syncPlayerStates();
            }
        }
        return Unit.INSTANCE;
    }
}
