/*
 * Drives the online table screen for GamePresenter through the IGameContract.View methods.
 * onCreate marks a game as running, binds every view and localized label, and hides the prize and
 * pot views when real-money play is off. onDestroy stops timers, closes the GameState socket and
 * resets it. Methods that may be reached off the UI thread wrap their view work in runOnUiThread,
 * either inline or through the shared runnables built with KIND; the rest change views directly.
 * exit hands the exit code and message back as the activity result.
 */
package com.obvemex.ui.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.obvemex.R;
import com.obvemex.ServiceProvider;
import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.RankItem;
import com.obvemex.remote.models.ScreenState;
import com.obvemex.ui.BaseActivity;
import com.obvemex.ui.BaseActivityKt;
import com.obvemex.ui.game.board.BoardView;
import com.obvemex.ui.game.board.PlayerColor;
import com.obvemex.ui.game.dice.DiceView;
import com.obvemex.utils.GlideUtils;

import java.util.Arrays;
import java.util.List;

import app.auth.AnimationUpdateHandler;
import app.auth.ClickHandler;
import app.auth.SuccessHandler;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmText;
import com.obvemex.ui.bot.AnimationEndAction;
import com.obvemex.ui.bot.HideOnAnimationListener;
import com.obvemex.ui.bot.HideOnEndListener;

import app.firstgame.ActionRunnable;
import app.firstgame.DiceEnableTask;
import app.firstgame.DiceUpdater;
import app.firstgame.RankingUpdater;
import app.firstgame.ViewUpdater;
import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import com.obvemex.utils.GlideBaseUrlCacheKey;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The online tournament game: the screen of GamePresenter and GameState. It shows the same views
 * as BotActivity (res/layout/activity_game.xml) and builds the presenter last in onCreate, once
 * every view is bound. Presenter calls may come from socket and timer threads, so the view
 * changes they cause are posted to the UI thread.
 */
public final class GameActivity extends BaseActivity implements IGameContract.View {

    /**
     * The kind value of the shared runnables and listeners for this screen is 1 (DiceUpdater,
     * ViewUpdater, DiceEnableTask, ActionRunnable, RankingUpdater); these constants are 0.
     */
    public static final int defaultIndex = 0;
    public static final int DEFAULT_VALUE = 0;
    public static final int REQUEST_INDEX = 0;
    private static final int KIND = 1;

    /**
     * Starts as Loading; onBackPressed and updateScreen read it.
     */
    public ScreenState screenState = ScreenState.Loading;

    public View runningView;
    public View resultView;
    public BoardView boardView;
    public DiceView diceView;
    public CardView notConnectedDialog;

    public LottieAnimationView arrowView;
    public LottieAnimationView fireworksView;
    public LottieAnimationView explosionView;
    public LottieAnimationView tokenAnim;

    public View countDownView;
    public TextView timerView;
    public CircularProgressIndicator timerProgress;
    public TextView timerText;

    /**
     * Each seat colour has an avatar, a frame, a name and a turn ring. frameOf, progressOf and the
     * colour switches in this class map green, red and yellow by name and send every other colour
     * to the blue views.
     */
    public ImageView greenImage;
    public ConstraintLayout greenFrame;
    public TextView greenName;
    public CircularProgressIndicator greenProgress;

    public ImageView redImage;
    public ConstraintLayout redFrame;
    public TextView redName;
    public CircularProgressIndicator redProgress;

    public ImageView yellowImage;
    public ConstraintLayout yellowFrame;
    public TextView yellowName;
    public CircularProgressIndicator yellowProgress;

    public ImageView blueImage;
    public ConstraintLayout blueFrame;
    public TextView blueName;
    public CircularProgressIndicator blueProgress;

    /**
     * hideOnEnd in onCreate gives each coin animation a listener that hides it when it ends, so
     * showCoinsAnim only makes one visible and plays it.
     */
    public LottieAnimationView greenCoins;
    public LottieAnimationView redCoins;
    public LottieAnimationView yellowCoins;
    public LottieAnimationView blueCoins;

    /**
     * Assigned at the end of onCreate. onBackPressed, onDestroy, the dice click and the leave
     * dialog call it, and each of these can only run after onCreate has returned.
     */
    public IGameContract.Presenter presenter;

    /**
     * "Refund" for a refunded rank, else the amount in the amount string resource (null if that
     * resource cannot be read).
     */
    public static final String formatRankAmount(RankItem rankItem) {
        if (rankItem.getRefund()) {
            return "Refund";
        }
        // A refunded rank never reads the resource, whatever its amount. Otherwise the resource is
        // used as a format with one placeholder, filled with AppUtils.formatAmount of the amount.
        String format = AppContextHolder.getString(R.string.amount);
        return format != null ? String.format(format, AppUtils.formatAmount(rankItem.getAmount())) : null;
    }

    /**
     * The colour resource of seat index in colors, read through the activity's resources.
     */
    public static final int playerColor(GameActivity activity, List<Integer> colors, int index) {
        // Math.max clamps a negative index to defaultIndex, so -1 gives the first colour, green in
        // updateScreen's list. An index at or past the list size still makes List.get throw.
        return ContextCompat.getColor(activity, colors.get(Math.max(index, defaultIndex)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Set before any view work, so the Result branch of updateScreen, which checks this flag,
        // can load its images; onDestroy clears it.
        ServiceProvider.isGameRunning = true;

        notConnectedDialog = findViewById(R.id.not_connected_dialog);
        ((TextView) findViewById(R.id.not_connected_text)).setText(AppContextHolder.getString(R.string.internet_not_connected));

        // Loading with the application context keeps Glide from tying the request to this
        // activity's lifecycle. The layout keeps its previous background until onResourceReady
        // sets the new one.
        Glide.with(getApplicationContext()).load(R.drawable.main_bg).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                findViewById(R.id.gameConstraintLayout).setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        boardView = findViewById(R.id.board);
        // This runs on the UI thread, so runOnUiThread does the work at once and the Loading panel
        // shows before the remaining views are bound. That path only touches the state panels.
        updateScreen(ScreenState.Loading);
        // The leave icon goes through onBackPressed, so it follows the same confirm-or-leave rule
        // as the system back button.
        findViewById(R.id.leave_game).setOnClickListener(v -> onBackPressed());

        runningView = findViewById(R.id.running);
        resultView = findViewById(R.id.result);
        arrowView = findViewById(R.id.arrow);
        fireworksView = resultView.findViewById(R.id.fireworks);

        diceView = findViewById(R.id.dice);
        // The click arrives on the UI thread after onCreate has returned, by which time presenter
        // is assigned.
        diceView.setOnClick(() -> {
            presenter.rollDice();
            return Unit.INSTANCE;
        });
        diceView.setup();

        countDownView = findViewById(R.id.count_down);
        timerView = countDownView.findViewById(R.id.timer);
        timerProgress = countDownView.findViewById(R.id.timer_progress);
        ((TextView) countDownView.findViewById(R.id.countdown_text)).setText(AppContextHolder.getString(R.string.countdown_text));
        timerText = findViewById(R.id.timer_text);
        explosionView = findViewById(R.id.explosion);

        greenProgress = findViewById(R.id.green_progress);
        greenImage = findViewById(R.id.green_image);
        greenFrame = findViewById(R.id.green_frame);
        greenName = findViewById(R.id.green_name);
        redProgress = findViewById(R.id.red_progress);
        redImage = findViewById(R.id.red_image);
        redFrame = findViewById(R.id.red_frame);
        redName = findViewById(R.id.red_name);
        yellowProgress = findViewById(R.id.yellow_progress);
        yellowImage = findViewById(R.id.yellow_image);
        yellowFrame = findViewById(R.id.yellow_frame);
        yellowName = findViewById(R.id.yellow_name);
        blueProgress = findViewById(R.id.blue_progress);
        blueImage = findViewById(R.id.blue_image);
        blueFrame = findViewById(R.id.blue_frame);
        blueName = findViewById(R.id.blue_name);
        tokenAnim = findViewById(R.id.token_arrow);

        // The prize label stays in place (INVISIBLE) when real-money play is off.
        int rmgVisibility = ServiceProvider.prefs.getEnableRMG() ? View.VISIBLE : View.INVISIBLE;
        TextView backToLobby = resultView.findViewById(R.id.back_button);
        backToLobby.setText(AppContextHolder.getString(R.string.back_to_lobby));
        backToLobby.setOnClickListener(new ClickHandler(this, resultView, 3));
        ((TextView) resultView.findViewById(R.id.scoreText)).setText(AppContextHolder.getString(R.string.score));
        TextView prizeText = resultView.findViewById(R.id.prizeText);
        prizeText.setText(AppContextHolder.getString(R.string.prize));
        prizeText.setVisibility(rmgVisibility);

        ((TextView) runningView.findViewById(R.id.pot_first_text)).setText(AppContextHolder.getString(R.string.game_pot_first_text));
        greenCoins = hideOnEnd(runningView.findViewById(R.id.green_coins));
        redCoins = hideOnEnd(runningView.findViewById(R.id.red_coins));
        yellowCoins = hideOnEnd(runningView.findViewById(R.id.yellow_coins));
        blueCoins = hideOnEnd(runningView.findViewById(R.id.blue_coins));
        runningView.findViewById(R.id.pot_view).setVisibility(rmgVisibility);

        presenter = new GamePresenter(this, boardView);
    }

    /**
     * Leaving the screen ends this game for the user: timers stop, the socket closes and GameState
     * is cleared, so the lobby can join another tournament.
     */
    @Override
    public void onDestroy() {
        // Timers stop first, so none of their callbacks fire while the socket and GameState are
        // being torn down.
        presenter.cancelTimers();
        // Null means no socket exists, and then there is nothing to disconnect before the reset.
        if (GameState.INSTANCE.getWs() != null) {
            GameState.INSTANCE.getWs().disconnect();
        }
        GameState.INSTANCE.reset();
        ServiceProvider.isGameRunning = false;
        super.onDestroy();
    }

    /**
     * During the countdown and the game, back asks before leaving the table.
     */
    @Override
    public void onBackPressed() {
        // The presenter decides; when it answers false, the default back behaviour finishes the
        // screen without setting a result here.
        if (presenter.isConfirmOnBack()) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming calls presenter.leaveGame(); cancelling just closes the sheet.
     */
    public final void showLeaveDialog() {
        // Only the positive callback acts. The negative one just returns Unit, so the game carries
        // on unchanged.
        ConfirmDialogFragment dialog = new ConfirmDialogFragment(
                new ConfirmText(
                        AppContextHolder.getString(R.string.modal_leave_game_text),
                        AppContextHolder.getString(R.string.modal_leave_game_positive_text),
                        AppContextHolder.getString(R.string.modal_leave_game_negative_text)),
                false,
                () -> {
                    presenter.leaveGame();
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Returns the same view after adding a HideOnEndListener, so onCreate can bind and set up each
     * coin animation in one expression.
     */
    private LottieAnimationView hideOnEnd(LottieAnimationView view) {
        view.addAnimatorListener(new HideOnEndListener(view));
        return view;
    }

    /**
     * The user's own avatar comes from the stored base64 image; another player's from the auth
     * URL, or else from the download URL of the stored image, which is then kept on the player.
     */
    public final void loadPlayerImage(Player player, ImageView imageView) {
        // When the player is the stored user, the avatar comes from prefs without any network
        // request.
        if (player.getUserId().equals(ServiceProvider.prefs.getUserId())) {
            GlideUtils.glideImage(ServiceProvider.prefs.getImageBase64(), imageView);
        } else if (!player.getImageAuthUrl().trim().isEmpty()) {
            loadAvatar(player.getImageAuthUrl(), imageView);
        } else {
            // The resolved download URL is saved on the Player as imageAuthUrl. A later call with
            // the same Player object then takes the branch above and skips the storage lookup.
            com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl(player.getImageUrl())
                    .getDownloadUrl()
                    .addOnSuccessListener(new SuccessHandler(uri -> {
                        player.setImageAuthUrl(uri.toString());
                        loadAvatar(player.getImageAuthUrl(), imageView);
                        return Unit.INSTANCE;
                    }, 5));
        }
    }

    /**
     * Loads through GlideBaseUrlCacheKey rather than the bare string. PREFER_RGB_565 asks for 2
     * bytes per pixel instead of 4 for ARGB_8888. The avtar1 drawable shows while loading and on
     * error, and the timeout is 30000 ms, that is 30 s.
     */
    private void loadAvatar(String url, ImageView imageView) {
        Glide.with(getApplicationContext()).load(new GlideBaseUrlCacheKey(url)).centerInside()
                .format(DecodeFormat.PREFER_RGB_565)
                .apply(new RequestOptions().placeholder(R.drawable.avtar1).error(R.drawable.avtar1).timeout(30000))
                .into(imageView);
    }

    /**
     * id is a view id: the white cross on a red circle.
     */
    public final void loadCrossImage(int id) {
        // The view is looked up only once the drawable is ready, so id must still name a view in
        // this layout at that point. The red circle background is set together with the cross.
        Glide.with(getApplicationContext()).load(R.drawable.cross_white).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ImageView image = findViewById(id);
                image.setImageDrawable(resource);
                image.setBackground(ContextCompat.getDrawable(GameActivity.this, R.drawable.red_circle_bg));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void exit(@NonNull ExitCode exitCode, @NonNull String msg) {
        // setResult and finish run together on the UI thread whatever thread calls exit, and
        // setResult must come first for the result to reach the caller.
        runOnUiThread(() -> {
            Intent data = new Intent();
            data.putExtra(BaseActivityKt.EXIT_CODE, exitCode);
            data.putExtra(BaseActivityKt.EXIT_MSG, msg);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void showCoinsAnim(@NonNull PlayerColor color) {
        LottieAnimationView coins;
        switch (color) {
            case GREEN:
                coins = greenCoins;
                break;
            case RED:
                coins = redCoins;
                break;
            case YELLOW:
                coins = yellowCoins;
                break;
            default:
                coins = blueCoins;
        }
        // Made visible before each play because its end listener hid it after the previous one.
        coins.setVisibility(View.VISIBLE);
        coins.playAnimation();
    }

    @Override
    public void showPlayer(@NonNull PlayerColor color) {
        frameOf(color).setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlayer(@NonNull PlayerColor color) {
        progressOf(color).setVisibility(View.INVISIBLE);
    }

    private ConstraintLayout frameOf(PlayerColor color) {
        switch (color) {
            case GREEN:
                return greenFrame;
            case RED:
                return redFrame;
            case YELLOW:
                return yellowFrame;
            default:
                return blueFrame;
        }
    }

    private CircularProgressIndicator progressOf(PlayerColor color) {
        switch (color) {
            case GREEN:
                return greenProgress;
            case RED:
                return redProgress;
            case YELLOW:
                return yellowProgress;
            default:
                return blueProgress;
        }
    }

    /**
     * Binds name and avatar; once the avatar is measured the turn ring is sized around it.
     */
    @Override
    public void setPlayerData(@NonNull PlayerColor color, @NonNull Player data) {
        ImageView image;
        TextView name;
        switch (color) {
            case GREEN:
                image = greenImage;
                name = greenName;
                break;
            case RED:
                image = redImage;
                name = redName;
                break;
            case YELLOW:
                image = yellowImage;
                name = yellowName;
                break;
            default:
                image = blueImage;
                name = blueName;
        }
        CircularProgressIndicator progress = progressOf(color);
        loadPlayerImage(data, image);
        name.setText(data.getName());
        // A pre-draw listener fires after layout, when measured sizes are known. It removes itself
        // first, so the ring is sized only once per call.
        image.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                image.getViewTreeObserver().removeOnPreDrawListener(this);
                // The ring follows the avatar only when the avatar is wider than the track. For
                // example, a 120 px avatar with a 12 px track sets an indicator size of 120 px,
                // while an unmeasured 0 px avatar changes nothing.
                if (image.getMeasuredWidth() > progress.getTrackThickness()) {
                    progress.setIndicatorSize(image.getMeasuredWidth());
                }
                // Returning true lets the pending frame draw.
                return true;
            }
        });
    }

    /**
     * This is not posted, so it must be called on the UI thread. pot_text is looked up on every
     * call rather than kept in a field.
     */
    @Override
    public void setText(float potSize) {
        ((TextView) findViewById(R.id.pot_text)).setText(AppUtils.formatAmount(potSize));
    }

    /**
     * Showing plays the token arrow; hiding rewinds it to its first frame.
     */
    @Override
    public void setTokenAnimVisibility(boolean isShow) {
        tokenAnim.setVisibility(AppUtils.toVisibility(isShow));
        if (isShow) {
            tokenAnim.playAnimation();
        } else {
            tokenAnim.setFrame(defaultIndex);
        }
    }

    @Override
    public void updateGameTimer(@NonNull String timeLeft) {
        runOnUiThread(() -> timerText.setText(timeLeft));
    }

    /**
     * Counts startTime ms down to 0 on the countdown screen, then runs cb.
     */
    @Override
    public void startCounterTimer(long startTime, @NonNull Function0<Unit> cb) {
        // The animator runs from startTime down to 0 over startTime ms, so each value is the
        // milliseconds left; for example, 5000 gives 5000 down to 0 over 5 s. The int cast holds
        // up to 2,147,483,647 ms, about 24.8 days.
        ValueAnimator animator = ValueAnimator.ofInt((int) startTime, 0);
        // setDuration throws for a negative startTime. A startTime of 0 gives a zero-length run
        // that ends almost at once, so cb still runs. start is not posted, so the caller needs a
        // Looper thread, normally the UI thread.
        animator.setDuration(startTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimationUpdateHandler(this, 2));
        animator.addListener(new AnimationEndAction(cb));
        animator.start();
    }

    @Override
    public void showConnectedDialog(boolean isShow) {
        runOnUiThread(() -> notConnectedDialog.setVisibility(AppUtils.toVisibility(isShow)));
    }

    @Override
    public void showPlayerTimer(@NonNull PlayerColor color, int timeLeft) {
        // timeLeft becomes the ring's progress value as it is, with no scaling here, and is not
        // posted to the UI thread.
        progressOf(color).setProgress(timeLeft);
    }

    @Override
    public void enableRollDice(boolean enable, int i) {
        // i is handed to DiceEnableTask unchanged, together with enable and KIND.
        runOnUiThread(new DiceEnableTask(this, enable, i, KIND));
    }

    /**
     * Unlike showResult, this is not posted; the fireworks view sits in the result panel bound in
     * onCreate.
     */
    @Override
    public void startGameOverAnim() {
        fireworksView.setVisibility(View.VISIBLE);
        fireworksView.addAnimatorListener(new HideOnAnimationListener(fireworksView));
        fireworksView.playAnimation();
    }

    @Override
    public void showResult(@NonNull List<RankItem> items, float amount) {
        runOnUiThread(new RankingUpdater(this, amount, items, KIND));
    }

    @Override
    public void startDiceRollAnim(int color) {
        runOnUiThread(new ViewUpdater(this, color, KIND));
    }

    /**
     * The explosion is placed by its top-left margins in a square of the given size, inside the
     * LinearLayout laid over the board.
     */
    @Override
    public void startKillAnim(int x, int y, int size) {
        explosionView.setVisibility(View.VISIBLE);
        // Each call builds fresh LayoutParams, so no earlier size or margin carries over. For
        // example, x 100, y 40 and size 60 give a 60 by 60 px square placed 100 px right and 40 px
        // down.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(x, y, 0, 0);
        explosionView.setLayoutParams(params);
        explosionView.addAnimatorListener(new HideOnAnimationListener(explosionView));
        explosionView.playAnimation();
    }

    /**
     * Stores the state, loads the images that state needs (the running board is turned by
     * GameState.rotationBy), then leaves only that state's view visible.
     */
    @Override
    public void updateScreen(@NonNull ScreenState screen) {
        runOnUiThread(() -> {
            // screenState changes only inside the posted block, so a read right after a call from
            // another thread can still see the old state.
            screenState = screen;
            if (screen == ScreenState.Running) {
                // All twelve skipped-turn crosses, three per colour, get their image each time
                // Running is entered; setSkippedTurns decides which ones are visible.
                for (int id : new int[]{R.id.red_cross_1, R.id.red_cross_2, R.id.red_cross_3,
                        R.id.blue_cross_1, R.id.blue_cross_2, R.id.blue_cross_3,
                        R.id.green_cross_1, R.id.green_cross_2, R.id.green_cross_3,
                        R.id.yellow_cross_1, R.id.yellow_cross_2, R.id.yellow_cross_3}) {
                    loadCrossImage(id);
                }
                GlideUtils.glideImage(R.drawable.winning_trophy_game, (ImageView) findViewById(R.id.trophy_image));
                GlideUtils.glideImage(R.drawable.back_icon, (ImageView) findViewById(R.id.leave_game));
                int rotation = GameState.INSTANCE.getRotationBy();
                // rotationBy values 1, 2 and 3 pick the 90, 180 and 270 degree boards; any other
                // value, 0 included, keeps the plain board.
                int boardRes = rotation == 1 ? R.drawable.board_90 : (rotation == 2 ? R.drawable.board_180 : (rotation == 3 ? R.drawable.board_270 : R.drawable.board));
                Glide.with(getApplicationContext()).load(boardRes).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        boardView.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
                // Indexes 0 to 3 pair with the green, red, yellow and blue rings.
                List<Integer> colors = Arrays.asList(R.color.green, R.color.red, R.color.yellow, R.color.blue);
                greenProgress.setIndicatorColor(playerColor(this, colors, 0));
                redProgress.setIndicatorColor(playerColor(this, colors, 1));
                yellowProgress.setIndicatorColor(playerColor(this, colors, 2));
                blueProgress.setIndicatorColor(playerColor(this, colors, 3));
            } else if (screen == ScreenState.Result && ServiceProvider.isGameRunning) {
                GlideUtils.glideImage(R.drawable.trophy_bg, (ImageView) findViewById(R.id.resultTrophyBg));
                GlideUtils.glideImage(R.drawable.trophy, (ImageView) findViewById(R.id.resultTrophy));
            }
            // Hiding every panel and then showing one leaves exactly the requested panel visible,
            // whatever was shown before.
            for (ScreenState state : ScreenState.values()) {
                findViewById(state.getResId()).setVisibility(View.GONE);
            }
            findViewById(screen.getResId()).setVisibility(View.VISIBLE);
        });
    }

    /**
     * Shows the arrow at the die and, if the user allows it, vibrates for 500 ms.
     */
    @Override
    public void showCurrTurnDice() {
        arrowView.setVisibility(View.VISIBLE);
        if (ServiceProvider.prefs.getVibrate()) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists from API 26 (O); older devices use the deprecated long
            // overload with the same 500 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
        }
    }

    @Override
    public void runOnUI(@NonNull Function0<Unit> fn) {
        // fn runs on the UI thread through ActionRunnable, which also carries KIND.
        runOnUiThread(new ActionRunnable(fn, KIND));
    }

    @Override
    public void showDiceValue(int value, int color) {
        runOnUiThread(new DiceUpdater(this, color, value, KIND));
    }

    @Override
    public void hideCurrTurnDice() {
        // INVISIBLE, not GONE, keeps the arrow's space, so nearby views do not shift when it
        // hides.
        arrowView.setVisibility(View.INVISIBLE);
    }

    /**
     * Crosses fill in order, one for each skipped turn; none is hidden again.
     */
    @Override
    public void setSkippedTurns(@NonNull PlayerColor color, int num) {
        int[] crosses;
        switch (color) {
            case GREEN:
                crosses = new int[]{R.id.green_cross_1, R.id.green_cross_2, R.id.green_cross_3};
                break;
            case RED:
                crosses = new int[]{R.id.red_cross_1, R.id.red_cross_2, R.id.red_cross_3};
                break;
            case YELLOW:
                crosses = new int[]{R.id.yellow_cross_1, R.id.yellow_cross_2, R.id.yellow_cross_3};
                break;
            default:
                crosses = new int[]{R.id.blue_cross_1, R.id.blue_cross_2, R.id.blue_cross_3};
        }
        // Math.min caps the loop at three: num 5 shows all three crosses, num 2 the first two, and
        // num 0 or less none. Crosses shown by earlier calls stay visible.
        for (int i = 0; i < Math.min(num, 3); i++) {
            findViewById(crosses[i]).setVisibility(View.VISIBLE);
        }
    }
}
