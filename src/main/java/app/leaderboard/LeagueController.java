/*
 * Keeps league state in static fields (tournament key, league details, the user's registrations
 * and the leaderboard), which the network callbacks fill and the rendering methods read to build
 * rows inside a LinearLayoutCompat. Leaderboard avatars are resolved in a batch from storage paths
 * to download URLs. pendingLoads counts outstanding lookups plus one for the render pass itself,
 * and flushPendingImages decrements it and, once it reaches zero, shows every queued image view
 * from the cached URLs. Registration checks space, time and balance before calling the API, and
 * RegisterCallback then saves the new game and opens the tournament screen. totalPrizeAmount sums
 * prize amounts over rank bands.
 */
package app.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obvemex.R;
import com.obvemex.remote.models.LeaderboardEntry;
import com.obvemex.remote.models.LeagueDetail;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.LeagueRegisterReq;
import com.obvemex.remote.models.LeagueRegisterResp;
import com.obvemex.remote.models.LeagueUserRegistration;
import com.obvemex.remote.models.LeagueUserRegistrationsResp;
import com.obvemex.remote.models.Prize;
import com.obvemex.ui.league.TournamentActivity;

import app.auth.SuccessHandler;
import app.bankwithdraw.AddMoneyDialog;
import app.ludo.core.AppResources;
import app.ludo.core.BaseImageUrl;
import app.main.WrapperApp;

import analytics.AnalyticsHolder;
import checks.Intrinsics;
import dialogs.LoadingDialog;
import formatting.StringFormatting;
import functions.BoardRenderer;
import functions.Function0;
import images.Base64ImageLoader;
import imaging.BitmapFormat;
import lambdas.FunctionBase;
import lang.Pair;
import lang.Unit;
import listeners.UrlTaskListener;
import network.Call;
import network.Callback;
import network.Response;
import requests.ImageOptions;
import state.AppState;
import storage.ImageLoader;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskImpl;
import text.StringExt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LeagueController {
    // count of pending image loads, we will push images as soon as we get all the urls
    public static int pendingLoads;
    /**
     * Storage paths whose download-URL lookup has already started, so each path is requested once
     * even across several render passes.
     */
    public static final Set<String> requestedImageUrls = new LinkedHashSet<>();
    /**
     * Maps a storage path to its resolved download URL; ImageUrlCallback writes to it, and
     * loadImage and flushPendingImages read from it.
     */
    public static final Map<String, String> imageUrlCache = new LinkedHashMap<>();
    /**
     * Image views waiting for the URL of their path; flushPendingImages looks each path up in
     * imageUrlCache and passes the result through checkNotNull before showing it.
     */
    public static final Set<Pair<String, ImageView>> pendingImageViews = new LinkedHashSet<>();

    /**
     * Shared instance that ImageUrlCallback uses to reach showImage.
     */
    public static final LeagueController instance = new LeagueController();

    /**
     * Empty until setTournamentKey is called; while it is blank, fetchUserRegistrations fails
     * without making a request.
     */
    public static String tournamentKey = "";
    /**
     * Set by LeagueDetailCallback on success; getEntriesText, canRegister and hasSufficientBalance
     * use it without a null check, so the details must be loaded first.
     */
    public static LeagueDetail leagueDetail;
    public static boolean loading = false;
    public static boolean isRegistered = false;
    /**
     * Set by UserRegistrationsCallback; getEntriesText reads its size and renderSelfLeaderboard
     * iterates it.
     */
    public static List<LeagueUserRegistration> userRegistrations;
    /**
     * Set by LeaderboardCallback; renderLeaderboard iterates it twice, once for the rows and once
     * for the image paths.
     */
    public static List<LeaderboardEntry> leaderboard;

    /**
     * Builds the entries label. With no registrations, leaderboard_entries_no is formatted with
     * the player limit alone; otherwise leaderboard_entries gets the remaining count and the
     * limit. For example, a limit of 50 with 3 registrations passes 47 and 50. Returns null when
     * there is no app context or the string cannot be fetched.
     */
    public String getEntriesText() {
        int total = leagueDetail.getPlayerRegistrationLimit();
        int entries = userRegistrations.size();
        if (entries == 0) {
            Context context = AppResources.appContext;
            Resources resources = context != null ? context.getResources() : null;
            String s = resources != null ? resources.getString(R.string.
                    leaderboard_entries_no) : null;
            if (s == null) return null;
            return StringFormatting.format(
                    new Object[]{total},
                    1,
                    s,
                    "format(this, *args)");
        } else {
            int left = total - entries;

            Context context = AppResources.appContext;
            Resources resources = context != null ? context.getResources() : null;
            String s = resources != null ? resources.getString(R.string.
                    leaderboard_entries) : null;
            if (s == null) return null;
            return StringFormatting.format(
                    new Object[]{left, total},
                    2,
                    s,
                    "format(this, *args)");
        }
    }

    /**
     * Writes the static field, so the key is shared by every caller and by later fetches.
     */
    public void setTournamentKey(String tournamentKey) {
        LeagueController.tournamentKey = tournamentKey;
    }

    /**
     * Each call releases one pending count. Only a call that leaves the count at zero or below
     * shows every queued view, using the URL cached for its path, and then empties the queue. The
     * method is synchronized on this controller, so the decrement and the loop do not interleave
     * with another call made through the same instance.
     */
    public synchronized void flushPendingImages() {
        pendingLoads--;
        // Example: one render that starts two new lookups raises the count by 3, and its own
        // closing call leaves 2, so the images wait until the count later reaches zero.
        if (pendingLoads > 0) return;
        for (Pair<String, ImageView> ivPair : pendingImageViews) {
            String imageUrl = imageUrlCache.get(ivPair.first);
            Intrinsics.checkNotNull(imageUrl);
            showImage(imageUrl, ivPair.second);
        }
        // Clearing after the loop removes views that were already shown, so a later flush does not
        // draw them again.
        pendingImageViews.clear();
    }

    /**
     * Appends a header row and then one row per leaderboard entry to parent, queuing each row's
     * avatar view under its storage path. When isComplete is true, each row also shows the
     * formatted amount won. Afterwards it starts download-URL lookups for paths that are neither
     * requested nor cached, then calls flushPendingImages to release its own count. The
     * leaderboard must be set before this runs.
     */
    public void renderLeaderboard(Context context, LinearLayoutCompat parent, boolean isComplete) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.layout_league_leaderboard_header_item, parent, false);
        TextView heading = itemView.findViewById(R.id.heading);

        Context context2 = AppResources.appContext;
        Resources resources2 = context2 != null ? context2.getResources() : null;
        String s = resources2 != null ? resources2.getString(R.string.
                all_leaderboard_header) : null;
        heading.setText(s);

        parent.addView(itemView);

        // The loop variable shadows the static leaderboard field, so inside the loop that name
        // refers to a single entry.
        for (LeaderboardEntry leaderboard : leaderboard) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.layout_league_leaderboard_single_item, parent, false);
            TextView rank = itemView.findViewById(R.id.rank_text);
            rank.setText(String.valueOf(leaderboard.getRank()));

            TextView name = itemView.findViewById(R.id.name_value);
            name.setText(leaderboard.getName());

            TextView score = itemView.findViewById(R.id.score);
            score.setText(String.valueOf(leaderboard.getScore()));

            // The view is queued rather than loaded here because the URL for its path may not be
            // resolved yet.
            pendingImageViews.add(new Pair<>(
                    leaderboard.getImage(), itemView.findViewById(R.id.user_image)));

            if (isComplete) {
                TextView entry = itemView.findViewById(R.id.reward);
                Context context3 = AppResources.appContext;
                Resources resources3 = context3 != null ? context3.getResources() : null;
                String amount = resources3 != null ? resources3.getString(R.string.amount) : null;
                // If the amount string is missing, the reward text is set to null but the view is
                // still made visible.
                String prizeAmount = amount != null ? StringFormatting.format(
                        new Object[]{leaderboard.getAmountWon()},
                        1,
                        amount,
                        "format(this, *args)") : null;
                entry.setText(prizeAmount);
                entry.setVisibility(View.VISIBLE);
            }

            parent.addView(itemView);
        }

        // Paths are collected in entry order, duplicates included; the requested-or-cached check
        // below skips repeats.
        ArrayList<String> urls = new ArrayList<String>();

        for (LeaderboardEntry entry : leaderboard) {
            urls.add(entry.getImage());
        }
        // This increment belongs to the render pass and is released by the flushPendingImages call
        // at the end. That way the queue cannot be flushed before all lookups started here have
        // been counted.
        pendingLoads++;
        for (String url : urls) {
            // A path that was requested but is not yet cached is not counted again; its single
            // pending lookup covers every view queued for it.
            if (!requestedImageUrls.contains(url) && !imageUrlCache.containsKey(url)) {
                pendingLoads++;
                requestedImageUrls.add(url);
                Task<Uri> task = ImageLoader.getInstance().getReference(url).getDownloadUrl();
                TaskImpl taskImpl = (TaskImpl) task;
                taskImpl.addOnFailureListener(TaskExecutors.MAIN_THREAD, new UrlTaskListener(url, 1));
                taskImpl.addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                        new SuccessHandler(new CacheImageUrlAction(url), 7));
            }
        }
        // If no new lookups were started, the count returns to its earlier value, and if that is
        // zero the queued views are drawn right away.
        flushPendingImages();
    }

    /**
     * Appends a header and one row per registration of the current user. Each row is labelled with
     * the "you" string and uses the avatar stored as base64 in prefs instead of a remote image, so
     * nothing is added to the image queue. When isComplete is true, the amount won is shown as
     * well. userRegistrations must be set before this runs.
     */
    public void renderSelfLeaderboard(Context context,
                                      LinearLayoutCompat parent, boolean isComplete) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.layout_league_leaderboard_header_item, parent, false);
        TextView heading = itemView.findViewById(R.id.heading);

        Context context2 = AppResources.appContext;
        Resources resources2 = context2 != null ? context2.getResources() : null;
        String s = resources2 != null ? resources2.getString(R.string.
                self_leaderboard_header) : null;
        heading.setText(s);

        parent.addView(itemView);

        int entryNo = 0;
        for (LeagueUserRegistration registration : userRegistrations) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.layout_league_leaderboard_self_entries, parent, false);
            TextView rank = itemView.findViewById(R.id.rank_text);
            rank.setText(String.valueOf(registration.getRank()));

            TextView name = itemView.findViewById(R.id.name_value);

            Context context3 = AppResources.appContext;
            Resources resources3 = context3 != null ? context3.getResources() : null;
            String str = resources3 != null ? resources3.getString(R.string.
                    you) : null;
            name.setText(str);

            TextView score = itemView.findViewById(R.id.score);
            score.setText(String.valueOf(registration.getScore()));

            TextView entry = itemView.findViewById(R.id.entry_value);

            Context context4 = AppResources.appContext;
            Resources resources4 = context4 != null ? context4.getResources() : null;
            String s1 = resources4 != null ? resources4.getString(R.string.
                    entry) : null;
            String str2;
            if (s1 != null) {
                Object[] objArray = new Object[1];
                List<LeagueUserRegistration> list = userRegistrations;
                // Entries are numbered from the list size downward: with 3 registrations, list
                // positions 0, 1 and 2 show entries 3, 2 and 1.
                objArray[0] = list.size() - entryNo;
                str2 = StringFormatting.format(objArray, 1, s1,
                        "format(this, *args)");
            } else {
                str2 = null;
            }
            entry.setText(str2);

            String img = AppState.getPrefs().getImageBase64();
            Base64ImageLoader.load(img, (ImageView) itemView.findViewById(R.id.user_image));

            if (isComplete) {
                // The entry variable is reused for the reward view; the entry label has already
                // been set above.
                entry = itemView.findViewById(R.id.reward);
                Context context5 = AppResources.appContext;
                Resources resources5 = context5 != null ? context5.getResources() : null;
                String amount = resources5 != null ? resources5.getString(R.string.amount) : null;
                String prizeAmount = amount != null ? StringFormatting.format(
                        new Object[]{registration.getAmountWon()},
                        1,
                        amount,
                        "format(this, *args)") : null;
                entry.setText(prizeAmount);
                entry.setVisibility(View.VISIBLE);
            }

            parent.addView(itemView);
            entryNo++;
        }
    }

    /**
     * True only when the league has space, is still open, and the combined balance covers the fee.
     * The checks run in that order and stop at the first one that fails.
     */
    public boolean canRegister() {
        if (!leagueDetail.hasSpace())
            return false;
        if (!leagueDetail.hasTime())
            return false;
        if (!hasSufficientBalance())
            return false;
        return true;
    }

    public boolean hasSufficientBalance() {
        float money = AppState.getPrefs().getMoney();
        float winnings = AppState.getPrefs().getWinnings();
        // Money and winnings are added together, so a fee of 10 passes with 4 money and 6
        // winnings.
        return money + winnings >= leagueDetail.getRegistrationFee();
    }

    public static void registerForLeague$default(
            LeagueController leagueController, Activity activity,
            Function0 function0, int i) {
        // With bit 2 set the no-op action is used, otherwise the caller's function0 is passed.
        leagueController.registerForLeague(activity, (i & 2) != 0 ? NoOpAction.INSTANCE : function0);
    }

    /**
     * Runs the same checks as canRegister but reports each failure through the renderer; a low
     * balance also logs an addMoney event and opens AddMoneyDialog. When all checks pass, it shows
     * a loading dialog and enqueues the registration for the current tournament, handing the
     * dialog, cb, the activity and the details to RegisterCallback. leagueDetail goes through
     * checkNotNull before the null-activity check, which returns silently.
     */
    public void registerForLeague(Activity activity, Function0<Unit> cb) {
        Intrinsics.checkNotNullParameter(cb, "cb");
        LeagueDetail detail = leagueDetail;
        Intrinsics.checkNotNull(detail);
        if (activity == null) {
            return;
        }
        if (!detail.hasSpace()) {
            AppState.getRenderer().invoke("Registration full");
            return;
        }
        if (!detail.hasTime()) {
            AppState.getRenderer().invoke("Registration closed");
            return;
        }
        if (!this.hasSufficientBalance()) {
            AnalyticsHolder.get(WrapperApp.instance).
                    logEvent("addMoney", (Bundle) StringFormatting.bundleOf(12, "from", "register").bundle);
            (new AddMoneyDialog(activity)).show();
            AppState.getRenderer().invoke("Insufficient balance");
            return;
        }
        // RegisterCallback dismisses this dialog in both its failure and response paths.
        LoadingDialog loadingDialog = new LoadingDialog(activity, false, 2);
        loadingDialog.show();
        AppState.getApi().
                singlePlayerRegisterInTournament(
                        AppState.
                                getPrefs().getUserId(),
                        62,
                        new LeagueRegisterReq(
                                detail.getTournamentId())).
                enqueue(new RegisterCallback(
                        loadingDialog,
                        cb,
                        activity,
                        detail));
    }

    /**
     * Completes a registration request. The loading dialog is dismissed in every outcome, but only
     * a body with status true replaces the stored balances, saves a new LeagueGame for the
     * tournament, runs cb and starts TournamentActivity.
     */
    public static final class RegisterCallback
            implements Callback<LeagueRegisterResp> {
        public final LoadingDialog dialog;
        public final Function0<Unit> callback;
        public final Activity activity;
        public final LeagueDetail detail;

        public RegisterCallback(
                LoadingDialog loadingDialog,
                Function0<Unit> cb,
                Activity activity,
                LeagueDetail detail) {
            this.dialog = loadingDialog;
            this.callback = cb;
            this.activity = activity;
            this.detail = detail;
        }

        @Override
        public void onFailure(Call<LeagueRegisterResp> call, Throwable th) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(th, "t");
            Context context = AppResources.appContext;
            Resources resources = context != null ? context.getResources() : null;
            String error = resources != null ? resources.getString(R.string.generic_error) : null;
            // The message joins the generic error, the exception message and its localized message
            // with colons; a missing resource string appears as the text null.
            AppState.getRenderer().invoke(new StringBuilder().append(error).append(':')
                    .append(th.getMessage()).append(':').append(th.getLocalizedMessage()).toString());
            dialog.dismiss();
        }

        @Override
        public void onResponse(Call<LeagueRegisterResp> call, Response<LeagueRegisterResp> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            dialog.dismiss();
            LeagueRegisterResp body = response.body;
            // A null body only dismisses the dialog: no message is shown and cb is not run.
            if (body != null) {
                Function0<Unit> cb = callback;
                Activity activity = this.activity;
                LeagueDetail detail = this.detail;
                // A false status shows the server's reason and skips the game save, cb and the
                // screen change.
                if (!body.getStatus()) {
                    AppState.getRenderer().invoke(body.getReason());
                    return;
                }
                AppState.getPrefs().setMoney(body.getMoney());
                AppState.getPrefs().setWinnings(body.getWinnings());

                LeagueGame leagueGame = new LeagueGame();
                leagueGame.setRegistrationId(body.getRegistrationId());
                leagueGame.setBoardMap(body.getBoard());
                leagueGame.setDiceMap(body.getDice());
                leagueGame.setTournamentId(detail.getTournamentId());

                // The game is saved before cb runs and before the tournament screen starts, so
                // both see it.
                AppState.getPrefs().setCurrLeagueGame(leagueGame);

                cb.invoke();

                // open the tournament screen
                Intent intent = new Intent(activity, TournamentActivity.class);
                // The activity is started for a result with request code 111, which the calling
                // activity's onActivityResult receives.
                activity.startActivityForResult(intent, 111);
            }
        }
    }

    /**
     * Loads the URL through Glide into iv in RGB_565 format, with the avtar1 drawable as both
     * placeholder and error image and a 30000 ms timeout.
     */
    public void showImage(String imageUrl, ImageView iv) {
        ((RequestBuilder) ((RequestBuilder) Glide.
                with(AppState.getContext()).load(new BaseImageUrl(
                                        imageUrl)).
                c()).format(BitmapFormat.PREFER_RGB_565)).
                apply(((ImageOptions) new ImageOptions().
                        placeholder(R.drawable.avtar1).
                        error(R.drawable.avtar1)).
                        timeout(30000)).
                into(iv);
    }

    /**
     * Success handler for loadImage. It caches the resolved URI as a string under the storage
     * path, then shows that URL in the view through the shared instance.
     */
    public static final class ImageUrlCallback extends FunctionBase implements BoardRenderer {
        public final String imageUrl;
        public final ImageView view;

        public ImageUrlCallback(String imageUrl, ImageView view) {
            super(1);
            this.imageUrl = imageUrl;
            this.view = view;
        }

        @Override
        public Object invoke(Object obj) {
            Uri url = (Uri) obj;
            imageUrlCache.put(imageUrl, url.toString());
            String urlStr = url.toString();
            Intrinsics.checkNotNullExpressionValue(urlStr, "it.toString()");
            LeagueController.instance.showImage(urlStr, view);
            return Unit.INSTANCE;
        }
    }

    /**
     * Shows a cached URL at once; otherwise it requests the download URL and lets ImageUrlCallback
     * cache and show it. This path neither changes pendingLoads nor marks the path in
     * requestedImageUrls, so every call made while the path is uncached starts its own lookup.
     */
    public void loadImage(final String imageUrl, final ImageView view) {
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        String existingUrl = imageUrlCache.get(imageUrl);
        if (existingUrl != null) {
            showImage(existingUrl, view);
        } else {
            Task<Uri> task = ImageLoader.getInstance().getReference(imageUrl).getDownloadUrl();
            ((TaskImpl) task).addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                    new SuccessHandler(
                            new ImageUrlCallback(imageUrl, view), 8));
        }
    }

    /**
     * Handles the user-registrations response. Status true stores the list in userRegistrations
     * and runs onSuccess; status false shows the server's reason and runs onFailure. A transport
     * failure shows the generic error after running onFailure, while a null body shows no message
     * at all.
     */
    public static final class UserRegistrationsCallback
            implements Callback<LeagueUserRegistrationsResp> {
        public final DataCallbacks listener;

        public UserRegistrationsCallback(DataCallbacks l) {
            this.listener = l;
        }

        @Override
        public void onFailure(Call<LeagueUserRegistrationsResp> call, Throwable th) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(th, "t");
            listener.onFailure.invoke();
            Context context = AppResources.appContext;
            Resources resources = context != null ? context.getResources() : null;
            AppState.getRenderer().invoke(resources != null ? resources.getString(R.string.
                    generic_error) : null);
        }

        @Override
        public void onResponse(Call<LeagueUserRegistrationsResp> call, Response<LeagueUserRegistrationsResp>
                response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // A null body counts as failure without updating userRegistrations, so the old list is
            // kept.
            LeagueUserRegistrationsResp resp = response.body;
            Function0<Unit> cb;
            if (resp != null) {
                DataCallbacks l = listener;
                if (!resp.getStatus()) {
                    AppState.getRenderer().invoke(resp.getReason());
                    cb = l.onFailure;
                } else {
                    userRegistrations = resp.getUserRegistrations();
                    cb = listener.onSuccess;
                }
            } else {
                cb = listener.onFailure;
            }
            cb.invoke();
        }
    }

    /**
     * Fails at once through the listener, with no network call, when no tournament key is set.
     * Otherwise it requests the registrations for the stored user id and tournament key.
     */
    public void fetchUserRegistrations(DataCallbacks l) {
        if (StringExt.isBlank(tournamentKey)) {
            l.onFailure.invoke();
            return;
        }
        AppState.getApi().
                singlePlayerUserRegistrations(
                        AppState.getPrefs().getUserId(),
                        62,
                        tournamentKey).
                enqueue(new UserRegistrationsCallback(l));
    }

    /**
     * With prizes in ascending rank order, each prize's amount is paid to every rank from its own
     * rank up to, but not including, the next prize's rank. The last prize therefore only marks
     * where the previous band ends and adds nothing itself. Example: ranks 1, 2, 4 with amounts
     * 100, 50, 0 give 1*100 + 2*50 = 200. An empty list or a one-item list returns 0.
     */
    public final int totalPrizeAmount(List<Prize> prizes) {
        Intrinsics.checkNotNullParameter(prizes, "prizes");
        int total = 0;
        int last = prizes.size() - 1;
        int index = 0;
        while (index < last) {
            int nextRank = prizes.get(index + 1).getRank();
            int currRank = prizes.get(index).getRank();
            int factor = nextRank - currRank;
            int amount = prizes.get(index).getAmount();
            total = total + (factor * amount);
            index++;
        }
        return total;
    }
}
