/*
 * Handles the reply to a first-game registration call. On any response it hides the shared
 * progress dialog and clears the started flag on FirstGameManager. With a successful status it
 * seeds the manager and player profile from the returned game and then runs the caller's onDone.
 * With a failed status it shows the server's reason and refreshes balances. Transport failures are
 * logged and shown instead.
 */
package app.firstgame;

import android.app.Dialog;

import com.obvemex.remote.models.FirstGamePlayer;
import com.obvemex.remote.models.FirstGameRegisterResponse;
import com.obvemex.remote.models.Player;

import analytics.AnalyticsLogger;
import analytics.AnalyticsScreen;
import core.AppState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the server reply to the first-game registration request.
 */
public final class FirstGameRegisterCallback implements Callback<FirstGameRegisterResponse> {

    /**
     * Runs only after a successful registration has filled in the profile and FirstGameManager; it
     * is not called on a failed status, a null body or onFailure.
     */
    public final Function0<Unit> onDone;

    public FirstGameRegisterCallback(Function0<Unit> onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onResponse(Call<FirstGameRegisterResponse> call, Response<FirstGameRegisterResponse> response) {
        // The dialog is hidden before the body is checked, so an empty reply still clears the
        // loading state.
        Dialog progressDialog = AppState.getProgressDialog();
        if (progressDialog != null) {
            progressDialog.hide();
        }
        // Started is reset before the null check, so it ends up false on every response path,
        // including an empty body.
        FirstGameManager.INSTANCE.setStarted(false);
        FirstGameRegisterResponse serverResponse = response.body();
        if (serverResponse == null) return;

        Function0<Unit> onDone = this.onDone;

        if (serverResponse.getStatus()) {
            AppState.getPlayerProfile().setFirstGameResultPending(true);
            AppState.getPlayerProfile().setFirstGameTableId(serverResponse.getFirstGame().getFirstGameTableId());
            FirstGameManager.INSTANCE.clearEventHistory();
            FirstGameManager.INSTANCE.setSavedPlayers(serverResponse.getFirstGame().getPlayers());
            FirstGameManager.INSTANCE.setGameOver(false);
            FirstGameManager.INSTANCE.setCurrentPlayer(0);
            // The list just stored is read back; checkNotNull throws if the server sent no players
            // list.
            List<FirstGamePlayer> players = FirstGameManager.INSTANCE.getSavedPlayers();
            Intrinsics.checkNotNull(players);

            // collectionSizeOrDefault sizes the list to the player count. The loop maps each saved
            // player, in order, to a display Player with its name, image URL and token positions
            // passed through he.k_2.s1.
            Collection<Player> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(players, 10));
            Iterator<FirstGamePlayer> iterator = players.iterator();

            while (iterator.hasNext()) {
                FirstGamePlayer savedPlayer = iterator.next();
                Player player = new Player();
                player.setName(savedPlayer.getName());
                player.setImageUrl(savedPlayer.getImage());
                player.setTokenPositions(he.k_2.s1(savedPlayer.getTokenPositions()));
                destination.add(player);
            }

            FirstGameManager.INSTANCE.setPlayers((List<Player>) destination);

            FirstGameManager.INSTANCE.loadPlayerImage(0);
            FirstGameManager.INSTANCE.loadPlayerImage(1);
            // Balances come from the nested first game here, but from the top-level response
            // fields on the failure path.
            AppState.getPlayerProfile().setMoney(serverResponse.getFirstGame().getMoney());
            AppState.getPlayerProfile().setWinnings(serverResponse.getFirstGame().getWinnings());

            // onDone runs last, after players, images and balances are set, so whatever it
            // triggers sees the new state.
            onDone.invoke();
        } else {
            // On a refused registration the reason is shown and balances are still refreshed.
            // Local game state is kept unless the reason check below passes.
            AppState.getMessenger().show(serverResponse.getReason());
            AppState.getPlayerProfile().setMoney(serverResponse.getMoney());
            AppState.getPlayerProfile().setWinnings(serverResponse.getWinnings());
            // The server dropped a stuck registration: reset the local first-game state
            if (xe.k_2.S(serverResponse.getReason(), "Stuck registration cleared. Please register again", false, 2)) {
                // The reset mirrors the success path but uses an empty table id, no saved players
                // and player state he.m_2.r.
                AppState.getPlayerProfile().setFirstGameResultPending(false);
                AppState.getPlayerProfile().setFirstGameTableId("");
                AppState.getPlayerProfile().setFirstGamePlayerState(he.m_2.r);
                FirstGameManager.INSTANCE.clearEventHistory();
                FirstGameManager.INSTANCE.setSavedPlayers(null);
                FirstGameManager.INSTANCE.setGameOver(false);
                FirstGameManager.INSTANCE.setCurrentPlayer(0);
            }
        }

    }

    @Override
    public void onFailure(Call<FirstGameRegisterResponse> call, Throwable t) {
        // A null exception message is replaced by a fixed fallback, so the analytics event always
        // carries a message value.
        String message = t.getMessage();
        String errorMessage = message == null ? "Some api error occurred" : message;
        AnalyticsLogger.INSTANCE.log(AnalyticsScreen.GAME, "firstGameRegisterOnFailure", null, c4.c_2.v(new Pair<>("message", errorMessage)), null, null, null, 58, null);
        Dialog progressDialog = AppState.getProgressDialog();
        if (progressDialog != null) {
            progressDialog.hide();
        }
        // Unlike onResponse, this shows the exception's localized message and leaves the profile
        // and balances untouched.
        AppState.getMessenger().show(t.getLocalizedMessage());
        FirstGameManager.INSTANCE.setStarted(false);
    }
}
