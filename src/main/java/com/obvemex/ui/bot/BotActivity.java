/*
 * Screen for a game against bots on a four-seat board (green, red, yellow, blue). onCreate
 * inflates the layout and binds each seat's avatar, name, timer ring, three skipped-turn crosses
 * and coin animation, then creates the Presenter that drives play. The Presenter calls back
 * through the IGameContract.View methods for turns, dice, timers, kills and results. Several of
 * these hand their work to runOnUiThread, as lambdas or as helper runnables such as DiceEnableTask
 * and RankingUpdater. screenState records the ScreenState whose view is shown; onBackPressed reads
 * it. Every view field and the presenter are assigned in onCreate, so that must run before any
 * other call.
 */
package com.obvemex.ui.bot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.RankItem;
import com.obvemex.remote.models.ScreenState;
import com.obvemex.ui.game.board.BoardView;
import com.obvemex.ui.game.ExitCode;
import com.obvemex.ui.game.IGameContract;
import com.obvemex.ui.game.dice.DiceView;

import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import com.obvemex.utils.GlideBaseUrlCacheKey;
import com.obvemex.utils.SoundService;
import app.auth.AnimationUpdateHandler;
import app.auth.ClickHandler;
import app.auth.SuccessHandler;
import com.obvemex.ui.game.board.PlayerColor;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmText;
import app.firstgame.ActionRunnable;
import app.firstgame.DiceEnableTask;
import app.firstgame.DiceUpdater;
import app.firstgame.RankingUpdater;
import app.firstgame.ViewUpdater;

import com.posthog.PostHog;

import com.obvemex.ui.BaseActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import androidx.core.content.ContextCompat;


import kotlin.NoWhenBranchMatchedException;

import com.obvemex.utils.GlideUtils;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import com.obvemex.ServiceProvider;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.jvm.functions.Function0;


import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;


import com.bumptech.glide.load.DecodeFormat;

import kotlin.ranges.RangesKt;

import com.bumptech.glide.request.RequestOptions;

import kotlin.text.StringsKt;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.google.firebase.storage.FirebaseStorage;

public final class BotActivity extends BaseActivity implements IGameContract.View {

    /**
     * Zero is the lower bound in resolveSeatColor and the frame token animations reset to; it is
     * also passed as the last argument to each helper runnable.
     */
    public static final int defaultIndex = 0;
    /**
     * Starts as Loading in the constructor and changes only in showScreen, on the UI thread.
     */
    public ScreenState screenState;

    /**
     * runningView and resultView are the containers for the Running and Result panels; onCreate
     * binds their child views.
     */
    public View runningView;
    public View resultView;
    /**
     * Passed to the Presenter and used as the target of BoardBackgroundTarget.
     */
    public BoardView boardView;

    public DiceView diceView;

    /**
     * arrowView is shown by showCurrTurnDice and hidden by hideCurrTurnDice; fireworksView sits
     * inside resultView.
     */
    public LottieAnimationView arrowView;
    public LottieAnimationView fireworksView;

    public TextView countdownText;
    public TextView timerLabel;
    public LottieAnimationView explosionView;
    public View countDownView;
    public CircularProgressIndicator timerProgress;

    /**
     * Each seat has an avatar image, a frame that showPlayer reveals, a name label and a progress
     * ring. The ring shows the turn timer and is resized to fit the avatar.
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
     * Three crosses per seat, revealed one at a time by setSkippedTurns.
     */
    public ImageView greenCross1;
    public ImageView greenCross2;
    public ImageView greenCross3;

    public ImageView redCross1;
    public ImageView redCross2;
    public ImageView redCross3;


    public ImageView yellowCross1;
    public ImageView yellowCross2;
    public ImageView yellowCross3;

    public ImageView blueCross1;
    public ImageView blueCross2;
    public ImageView blueCross3;

    /**
     * Coin animations per seat come from runningView; the listener added in onCreate hides each
     * one after it plays.
     */
    public LottieAnimationView greenCoins;

    public LottieAnimationView redCoins;

    public LottieAnimationView yellowCoins;

    public LottieAnimationView blueCoins;

    /**
     * Played or reset to the first frame by setTokenAnimVisibility.
     */
    public LottieAnimationView tokenAnim;

    /**
     * Assigned last in onCreate; dice clicks, the leave dialog and onBackPressed all call it.
     */
    public IGameContract.Presenter presenter;

    public BotActivity() {
        super();
        // Setting Loading here means a back press before any updateScreen call falls through to
        // the presenter check, not the countdown block.
        screenState = ScreenState.Loading;
    }

    /**
     * Refund items get the literal "Refund". Other items get the amount string resource with
     * AppUtils.formatAmount of the amount filled in. Returns null when the resource lookup gives
     * null.
     */
    public static final String formatAmountLabel(RankItem rankItem) {
        if (rankItem.getRefund()) {
            return "Refund";
        }
        String format = AppContextHolder.getString(com.obvemex.R.string.amount);
        return format != null
                ? String.format(
                        format,
                        new Object[]{AppUtils.formatAmount(rankItem.getAmount())})
                : null;
    }


    @Override
    public void showCurrTurnDice() {
        // A layout without the arrow view skips it, but the vibration below still runs.
        if (arrowView != null) {
            arrowView.setVisibility(View.VISIBLE);
        }

        // Vibrates for 500 ms only when the stored preference allows it.
        if (ServiceProvider.prefs.getVibrate()) {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Fails with a null exception if the device returns no vibrator service.
            Intrinsics.checkNotNull(v);

            // Vibrate for 500 milliseconds
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and above use a one-shot VibrationEffect at default amplitude; older
                // versions use the plain duration overload.
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
        }

    }

    /**
     * The coin view goes GONE once its animation ends. Each call adds another listener, so
     * onCreate calls this once per coin view.
     */
    public final void addCoinAnimation(
            LottieAnimationView animationView
    ) {
        animationView.addAnimatorListener(
                new HideOnEndListener(animationView)
        );
    }


    /**
     * Shows the fireworks and plays them; the added listener hides the view again on end or
     * cancel.
     */
    @Override
    public void startGameOverAnim() {
        Intrinsics.checkNotNull(fireworksView);
        fireworksView.setVisibility(View.VISIBLE);
        fireworksView.addAnimatorListener(
                new HideOnAnimationListener(fireworksView)
        );

        fireworksView.playAnimation();
    }


    @Override
    public void exit(ExitCode exitCode, String msg){

        // Logs a sendLeaveTable analytics event carrying the exit code before the UI work is
        // queued.
        PostHog.Companion.capture(
                "sendLeaveTable",
                null,
                MapsKt.mapOf(
                new Pair<String,Object>(
                        "exitCode",
                        exitCode
                )
        ), null, null, null);
        // The leave handling runs on the UI thread, so exit can be called from any thread.
        runOnUiThread(
                new LeaveGameHandler(
                        this,
                        exitCode,
                        msg,
                        5
                )
        );

    }


    /**
     * Places a size-by-size explosion at the given left and top margins. For (120, 300, 96), a
     * 96×96 view sits 120 px from the left and 300 px from the top. It is hidden again when its
     * animation ends or is cancelled.
     */
    @Override
    public void startKillAnim(int left, int top, int size)
    {
        Intrinsics.checkNotNull(explosionView);
        explosionView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(left, top, 0, 0);
        this.explosionView.setLayoutParams(params);
        explosionView.addAnimatorListener(
                new HideOnAnimationListener(explosionView));
        explosionView.playAnimation();
    }

    /**
     * Confirmation dialog built from three localized strings. The positive choice asks the
     * presenter to leave the game; the negative choice runs EmptyAction, so the dialog just
     * closes.
     */
    public final void showLeaveDialog() {
        String title = AppContextHolder.getString(com.obvemex.R.string.modal_leave_game_text);
        String leaveText = AppContextHolder.getString(com.obvemex.R.string.modal_leave_game_positive_text);
        String cancelText = AppContextHolder.getString(com.obvemex.R.string.modal_leave_game_negative_text);
        ConfirmDialogFragment dialog = new ConfirmDialogFragment(
                new ConfirmText(
                        title,
                        leaveText,
                        cancelText
                ),
                false,
                () -> {
                    presenter.leaveGame();
                    return Unit.INSTANCE;
                },
                EmptyAction.INSTANCE
        );

        dialog.show(
                getSupportFragmentManager(),
                null);
    }

    @Override
    public void onBackPressed() {
        if (screenState == ScreenState.CountDown) { // block going back during the countdown
            return;
        }
        // The presenter decides whether leaving needs confirmation; otherwise the default back
        // handling finishes the activity.
        if (presenter.isConfirmOnBack()) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first, as the platform requires, before the layout is set and views
        // are looked up.
        super.onCreate(savedInstanceState);

        setContentView(com.obvemex.R.layout.activity_bot);

        // Records the botGame screen view with the analytics library.
        PostHog.Companion.screen("botGame", null);
        CardView notConnectedDialog = findViewById(com.obvemex.R.id.not_connected_dialog);
        ((TextView) findViewById(com.obvemex.R.id.not_connected_text))
                .setText(AppContextHolder.getString(com.obvemex.R.string.internet_not_connected));


        // Starts an async Glide load of the main background; the game layout's background is set
        // only when it finishes.
        RequestBuilder requestBuilder = Glide.with(this.getApplicationContext()).load(com.obvemex.R.drawable.main_bg);

        requestBuilder.into(new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Intrinsics.checkNotNullParameter((Drawable) resource, "resource");
                View view = BotActivity.this.findViewById(com.obvemex.R.id.gameConstraintLayout);
                view.setBackground(ContextCompat.getDrawable(BotActivity.this, com.obvemex.R.drawable.main_bg));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        MathKt.roundToInt(this.getResources().getDisplayMetrics().density * 24.0F);
        MathKt.roundToInt(this.getResources().getDisplayMetrics().density * 4.0F);
        // A missing board view fails here with a null exception instead of a later
        // ClassCastException.
        View lookup = this.findViewById(com.obvemex.R.id.board);
        Intrinsics.checkNotNullExpressionValue(lookup, "findViewById(R.id.board)");
        boardView = (BoardView) lookup;
        // onCreate runs on the main thread, so runOnUiThread inside updateScreen calls showScreen
        // at once. The Loading view is shown and screenState set before the seat views are bound;
        // Loading needs none of them.
        this.updateScreen(ScreenState.Loading);

        ((ImageView) findViewById(com.obvemex.R.id.leave_game)).setOnClickListener(new LeaveClickListener(this, 5));

        runningView = findViewById(com.obvemex.R.id.running);
        resultView = findViewById(com.obvemex.R.id.result);
        arrowView = findViewById(com.obvemex.R.id.arrow);
        // resultView must exist, because fireworksView is looked up inside it.
        Intrinsics.checkNotNull(resultView);
        fireworksView = resultView.findViewById(com.obvemex.R.id.fireworks);

        diceView = findViewById(com.obvemex.R.id.dice);
        // The click action reads the presenter field only when the dice is tapped, so it can be
        // set before the presenter is created.
        if (diceView != null) {
            diceView.setOnClick(
                    new DiceClickAction()
            );
        }
        if (diceView != null) {
            diceView.setup();
        }

        countDownView = findViewById(com.obvemex.R.id.count_down);
        // When count_down is absent, all three countdown children stay null instead of throwing.
        countdownText = countDownView != null ? (TextView) countDownView.findViewById(com.obvemex.R.id.timer) : null;
        timerProgress = countDownView != null ? (CircularProgressIndicator) countDownView.findViewById(com.obvemex.R.id.timer_progress) : null;
        TextView countdownLabel = countDownView != null ? (TextView) countDownView.findViewById(com.obvemex.R.id.countdown_text) : null;
        if (countdownLabel != null) {
            countdownLabel.setText(AppContextHolder.getString(com.obvemex.R.string.countdown_text));
        }
        timerLabel = findViewById(com.obvemex.R.id.timer_text);
        explosionView = findViewById(com.obvemex.R.id.explosion);
        greenProgress = findViewById(com.obvemex.R.id.green_progress);
        greenImage = findViewById(com.obvemex.R.id.green_image);
        greenFrame = findViewById(com.obvemex.R.id.green_frame);
        LinearLayout greenSkippedTurn = findViewById(com.obvemex.R.id.green_skipped_turn);
        greenName = findViewById(com.obvemex.R.id.green_name);
        redProgress = findViewById(com.obvemex.R.id.red_progress);
        redImage = findViewById(com.obvemex.R.id.red_image);
        redFrame = findViewById(com.obvemex.R.id.red_frame);
        LinearLayout redSkippedTurn = findViewById(com.obvemex.R.id.red_skipped_turn);
        redName = findViewById(com.obvemex.R.id.red_name);
        yellowProgress = findViewById(com.obvemex.R.id.yellow_progress);
        yellowImage = findViewById(com.obvemex.R.id.yellow_image);
        yellowFrame = findViewById(com.obvemex.R.id.yellow_frame);
        LinearLayout yellowSkippedTurn = findViewById(com.obvemex.R.id.yellow_skipped_turn);
        yellowName = findViewById(com.obvemex.R.id.yellow_name);
        blueProgress = findViewById(com.obvemex.R.id.blue_progress);
        blueImage = findViewById(com.obvemex.R.id.blue_image);
        blueFrame = findViewById(com.obvemex.R.id.blue_frame);
        LinearLayout blueSkippedTurn = findViewById(com.obvemex.R.id.blue_skipped_turn);
        blueName = findViewById(com.obvemex.R.id.blue_name);

        greenCross1 = findViewById(com.obvemex.R.id.green_cross_1);
        greenCross2 = findViewById(com.obvemex.R.id.green_cross_2);
        greenCross3 = findViewById(com.obvemex.R.id.green_cross_3);

        redCross1 = findViewById(com.obvemex.R.id.red_cross_1);
        redCross2 = findViewById(com.obvemex.R.id.red_cross_2);
        redCross3 = findViewById(com.obvemex.R.id.red_cross_3);

        yellowCross1 = findViewById(com.obvemex.R.id.yellow_cross_1);
        yellowCross2 = findViewById(com.obvemex.R.id.yellow_cross_2);
        yellowCross3 = findViewById(com.obvemex.R.id.yellow_cross_3);

        blueCross1 = findViewById(com.obvemex.R.id.blue_cross_1);
        blueCross2 = findViewById(com.obvemex.R.id.blue_cross_2);
        blueCross3 = findViewById(com.obvemex.R.id.blue_cross_3);

        lookup = findViewById(com.obvemex.R.id.token_arrow);
        Intrinsics.checkNotNullExpressionValue(lookup, "findViewById(R.id.token_arrow)");
        tokenAnim = (LottieAnimationView) lookup;
        // Sound service is tied to this activity and released in onDestroy.
        SoundService.INSTANCE.init(this);

        lookup = resultView;
        int visibility;
        // Sets the result panel's back-to-lobby button and labels. The prize label's visibility
        // follows the getEnableRMG preference; INVISIBLE keeps its layout space.
        if (resultView != null) {
            TextView backToLobby = lookup.findViewById(com.obvemex.R.id.back_button);
            backToLobby.setText(AppContextHolder.getString(com.obvemex.R.string.back_to_lobby));
            backToLobby.setOnClickListener(new ClickHandler(this, resultView, 2));
            ((TextView) lookup.findViewById(com.obvemex.R.id.scoreText)).setText(AppContextHolder.getString(com.obvemex.R.string.score));
            TextView prizeText = lookup.findViewById(com.obvemex.R.id.prizeText);
            prizeText.setText(AppContextHolder.getString(com.obvemex.R.string.prize));
            visibility = ServiceProvider.prefs.getEnableRMG() ? View.VISIBLE : View.INVISIBLE;
            prizeText.setVisibility(visibility);
        }

        lookup = runningView;
        // Binds the running panel: each seat's coin view is stored and given a hide-on-end
        // listener. pot_view visibility follows the same preference as the prize label.
        if (runningView != null) {
            ((TextView) lookup.findViewById(com.obvemex.R.id.pot_first_text)).setText(AppContextHolder.getString(com.obvemex.R.string.game_pot_first_text));
            lookup = lookup.findViewById(com.obvemex.R.id.green_coins);
            Intrinsics.checkNotNullExpressionValue(lookup, "findViewById(R.id.green_coins)");
            this.greenCoins = (LottieAnimationView) lookup;
            this.addCoinAnimation((LottieAnimationView) lookup);
            lookup = runningView.findViewById(com.obvemex.R.id.red_coins);
            Intrinsics.checkNotNullExpressionValue(lookup, "findViewById(R.id.red_coins)");
            this.redCoins = (LottieAnimationView) lookup;
            this.addCoinAnimation((LottieAnimationView) lookup);
            lookup = runningView.findViewById(com.obvemex.R.id.yellow_coins);
            Intrinsics.checkNotNullExpressionValue(lookup, "findViewById(R.id.yellow_coins)");
            this.yellowCoins = (LottieAnimationView) lookup;
            this.addCoinAnimation((LottieAnimationView) lookup);
            lookup = runningView.findViewById(com.obvemex.R.id.blue_coins);
            Intrinsics.checkNotNullExpressionValue(lookup, "findViewById(R.id.blue_coins)");
            this.blueCoins = (LottieAnimationView) lookup;
            this.addCoinAnimation((LottieAnimationView) lookup);
            lookup = runningView.findViewById(com.obvemex.R.id.pot_view);
            visibility = ServiceProvider.prefs.getEnableRMG() ? View.VISIBLE : View.INVISIBLE;
            lookup.setVisibility(visibility);
        }

        // Created only after every view field is assigned, so presenter callbacks find them bound.
        this.presenter =
                new Presenter(
                        this,
                        this.boardView
                );
        SoundService.INSTANCE.stopMusic();

    }

    @Override
    public void onDestroy() {
        // Releases sound resources before the activity is torn down.
        SoundService.INSTANCE.release();
        super.onDestroy();

    }

    /**
     * Chooses the avatar source. The signed-in user's own seat uses the base64 image from prefs. A
     * player with a non-blank auth URL is loaded directly with Glide. Otherwise the storage
     * download URL for getImageUrl is resolved first, and AvatarLoadCallback saves and loads it.
     * For another player with a blank auth URL, the first call goes through storage; later calls
     * for the same Player object take the direct branch.
     */
    public final void loadPlayerImage(final Player player, final ImageView imageView) {
        String userId = player.getUserId();
        if (Intrinsics.areEqual(
                userId,
                ServiceProvider.prefs.getUserId()
        )
        ) {
            GlideUtils.glideImage(
                    ServiceProvider.prefs.getImageBase64(),
                    imageView);
        } else if (!StringsKt.isBlank(player.getImageAuthUrl())) {
            GlideBaseUrlCacheKey baseUrl = new GlideBaseUrlCacheKey(player.getImageAuthUrl());
            // The application context ties the request to the app's lifecycle rather than this
            // activity's.
            RequestBuilder builder = (RequestBuilder) Glide.with(this.getApplicationContext()).load(baseUrl).centerInside();
            builder = (RequestBuilder) builder.format(DecodeFormat.PREFER_RGB_565);
            RequestOptions requestOptions = new RequestOptions();
            RequestOptions requestOptionsInitAndEmpty =
                    (RequestOptions) requestOptions.
                    placeholder(
                            com.obvemex.R.drawable.avtar1
                    ).
                    error(
                            com.obvemex.R.drawable.avtar1
                    );
            // The same placeholder and error drawable are used, and the request times out after
            // 30000 ms.
            builder.apply(requestOptionsInitAndEmpty.timeout(
                    30000
            )).into(imageView);
        } else {
            Task listener = FirebaseStorage.getInstance().getReferenceFromUrl(player.getImageUrl()).getDownloadUrl();

            AvatarLoadCallback callback = new AvatarLoadCallback(
                    player, this, imageView);
            SuccessHandler handler = new SuccessHandler(callback, 3);
            // The success handler runs on the main thread, so it can set the ImageView. No failure
            // listener is added, so a failed lookup leaves the image as it was.
            listener.addOnSuccessListener(TaskExecutors.MAIN_THREAD, handler);

        }

    }

    /**
     * index is a view id such as R.id.red_cross_1, not a seat index. The white cross and red
     * circle background are applied when Glide finishes, not during this call.
     */
    public final void setCrossImage(final int index) {
        RequestBuilder builder = Glide.with(this.getApplicationContext()).load(com.obvemex.R.drawable.cross_white);
        builder.into(new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Drawable resourceDrawable = (Drawable) resource;
                Intrinsics.checkNotNullParameter(resourceDrawable, "resource");
                ImageView image = BotActivity.this.findViewById(index);
                image.setImageDrawable(resourceDrawable);
                image.setBackground(ContextCompat.getDrawable(BotActivity.this, com.obvemex.R.drawable.red_circle_bg));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    @Override
    public void setTokenAnimVisibility(boolean visible) {

        // A null tokenAnim throws Kotlin's uninitialized-property exception before the visibility
        // changes.
        ImageView tokenView = this.tokenAnim;
        if (tokenView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tokenAnim");
            tokenView = null;
        }

        tokenView.setVisibility(AppUtils.toVisibility(visible));
        // Showing plays the animation; hiding resets it to frame defaultIndex, so the next show
        // starts from the beginning.
        if (visible) {
            LottieAnimationView anim = this.tokenAnim;
            if (anim == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tokenAnim");
                anim = null;
            }

            anim.playAnimation();
        } else {
            LottieAnimationView anim = this.tokenAnim;
            if (anim == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tokenAnim");
                anim = null;
            }

            anim.setFrame(defaultIndex);
        }

    }

    @Override
    public void showConnectedDialog(boolean turn) {
        
    }

    @Override
    public void hideCurrTurnDice() {
        if (this.arrowView != null) {
            this.arrowView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setPlayerData(PlayerColor color, Player player) {
        Intrinsics.checkNotNullParameter(player, "player");
        // ObjectRef holders carry the chosen image and ring into PreDrawSizeListener, which reads
        // them at the next pre-draw.
        ObjectRef<ImageView> image = (new ObjectRef<>());
        ObjectRef<CircularProgressIndicator> progress = (new ObjectRef<>());

        TextView nameView = null;
        // A color outside these four cases leaves the holders empty, so the null check below skips
        // the update.
        switch (color) {
            case GREEN:
                image.element = this.greenImage;
                nameView = this.greenName;
                progress.element = this.greenProgress;
                break;
            case RED:
                image.element = this.redImage;
                nameView = this.redName;
                progress.element = this.redProgress;
                break;
            case YELLOW:
                image.element = this.yellowImage;
                nameView = this.yellowName;
                progress.element = this.yellowProgress;
                break;
            case BLUE:
                image.element = this.blueImage;
                nameView = this.blueName;
                progress.element = this.blueProgress;
        }

        // All three seat views must be bound; if any is missing, nothing is loaded or resized.
        if (image.element != null && nameView != null && progress.element != null) {
            this.loadPlayerImage(player, (ImageView) image.element);
            nameView.setText(player.getName());
            ((ImageView) image.element).getViewTreeObserver().addOnPreDrawListener(new PreDrawSizeListener(image, progress));
        }

    }

    /**
     * Negative indices are clamped to 0: index -1 reads colors.get(0), the green entry. Indices
     * past the list end throw IndexOutOfBoundsException.
     */
    public static final int resolveSeatColor(BotActivity activity, List<Integer> colors, int index) {
        return activity.getResources().getColor(
                colors.get(
                        RangesKt.coerceAtLeast(index,
                                defaultIndex)).intValue());
    }

    @Override
    public void showResult(List<RankItem> ranks, float score) {
        // Ranking display is posted to the UI thread with the final score and ranks.
        runOnUiThread(
                new RankingUpdater(
                            this,
                            score,
                            ranks,
                            defaultIndex
                )
        );
    }

    /**
     * Sets the seat ring's progress; ProgressBar clamps the value to the ring's range.
     */
    @Override
    public void showPlayerTimer(PlayerColor progress, int value) {
        Intrinsics.checkNotNullParameter(progress, "c");
        CircularProgressIndicator playerProgress;
        switch (progress) {
            case GREEN:
                playerProgress = (
                        this.greenProgress
                );
                Intrinsics.checkNotNull(playerProgress);
                break;
            case RED:
                playerProgress = (
                        this.redProgress
                );
                Intrinsics.checkNotNull(playerProgress);
                break;
            case YELLOW:
                playerProgress = (
                        this.yellowProgress
                );
                Intrinsics.checkNotNull(playerProgress);
                break;
            case BLUE:
                playerProgress =
                (this.blueProgress);
                Intrinsics.checkNotNull(playerProgress);
                break;
            // Any other color changes no ring.
            default:
                return;
        }

        playerProgress.setProgress(value);

    }

    @Override
    public void enableRollDice(boolean skip, int seat) {
        // Dice enabling runs on the UI thread with the skip flag and seat number.
        runOnUiThread(
                new DiceEnableTask(this, skip, seat, defaultIndex)
        );
    }

    @Override
    public void showDiceValue(int color, int time) {

        // Dice value display runs on the UI thread with the color and time.
        runOnUiThread(
                new DiceUpdater(
                        this, time, color, defaultIndex));

    }

    /**
     * Crosses build up with the count. 0 or less shows none; 2 shows crosses 1 and 2; 3 or more
     * shows all three. No cross is ever hidden here, so a lower count later leaves earlier crosses
     * visible.
     */
    @Override
    public void setSkippedTurns(PlayerColor color, int count) {
        ImageView lastCross;
        ImageView cross;
        switch (color) {
            case GREEN:
                if (count < 1) {
                    return;
                }

                cross = this.greenCross1;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 2) {
                    return;
                }

                cross = this.greenCross2;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 3) {
                    return;
                }

                lastCross = greenCross3;
                break;
            case RED:
                if (count < 1) {
                    return;
                }

                cross = this.redCross1;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 2) {
                    return;
                }

                cross = this.redCross2;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 3) {
                    return;
                }

                lastCross = redCross3;
                break;
            case YELLOW:
                if (count < 1) {
                    return;
                }

                cross = this.yellowCross1;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 2) {
                    return;
                }

                cross = this.yellowCross2;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 3) {
                    return;
                }

                lastCross = yellowCross3;
                break;
            case BLUE:
                if (count < 1) {
                    return;
                }

                cross = this.blueCross1;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 2) {
                    return;
                }

                cross = this.blueCross2;
                Intrinsics.checkNotNull(cross);
                cross.setVisibility(View.VISIBLE);
                if (count < 3) {
                    return;
                }

                lastCross = this.blueCross3;
                break;
            default:
                return;
        }
        // Reached only when count is at least 3 for one of the four colors.
        Intrinsics.checkNotNull(lastCross);
        lastCross.setVisibility(View.VISIBLE);
    }

    /**
     * Shows and plays the seat's coin animation; the listener added in onCreate hides it when it
     * ends.
     */
    @Override
    public void showCoinsAnim(PlayerColor color) {
        LottieAnimationView coins;
        switch (color) {
            case GREEN:
                coins = this.greenCoins;
                if (coins == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("greenCoins");
                    coins = null;
                }
                break;
            case RED:
                coins = this.redCoins;
                if (coins == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("redCoins");
                    coins = null;
                }
                break;
            case YELLOW:
                coins = this.yellowCoins;
                if (coins == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("yellowCoins");
                    coins = null;
                }
                break;
            case BLUE:
                coins = this.blueCoins;
                if (coins == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blueCoins");
                    coins = null;
                }
                break;
            default:
                // Any color outside the four cases throws instead of playing nothing.
                throw new NoWhenBranchMatchedException();
        }
        coins.setVisibility(View.VISIBLE);
        coins.playAnimation();
    }

    @Override
    public void startDiceRollAnim(int time) {
        // The roll animation is posted to the UI thread with its duration.
        runOnUiThread(
                new ViewUpdater(this, time, defaultIndex)
        );
    }

    /**
     * Makes the seat frame visible; no method here hides it again.
     */
    @Override
    public void showPlayer(PlayerColor index) {
        ViewGroup frame;
        switch (index) {
            case GREEN:
                frame = this.greenFrame;
                Intrinsics.checkNotNull(frame);
                frame.setVisibility(View.VISIBLE);
                break;
            case RED:
                frame = this.redFrame;
                Intrinsics.checkNotNull(frame);
                frame.setVisibility(View.VISIBLE);
                break;
            case YELLOW:
                frame = this.yellowFrame;
                Intrinsics.checkNotNull(frame);
                frame.setVisibility(View.VISIBLE);
                break;
            case BLUE:
                frame = this.blueFrame;
                Intrinsics.checkNotNull(frame);
                frame.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }

    }

    /**
     * Hides only the seat's timer ring, leaving its frame, avatar and name visible; INVISIBLE
     * keeps its space.
     */
    @Override
    public void hidePlayer(PlayerColor progress) {
        Intrinsics.checkNotNullParameter(progress, "c");
        ProgressBar bar;
        switch (progress) {
            case GREEN:
                bar = this.greenProgress;
                Intrinsics.checkNotNull(bar);
                break;
            case RED:
                bar = this.redProgress;
                Intrinsics.checkNotNull(bar);
                break;
            case YELLOW:
                bar =
                        this.yellowProgress;
                Intrinsics.checkNotNull(bar);
                break;
            case BLUE:
                bar
                        =
                this.blueProgress;
                Intrinsics.checkNotNull(bar);
                break;
            default:
                return;
        }

        bar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void runOnUI(Function0<Unit> action) {
        // Wraps the Kotlin action in ActionRunnable so callers can run code on the UI thread.
        runOnUiThread(
                new ActionRunnable(action, defaultIndex)
        );
    }

    /**
     * Counts down linearly from duration to 0 over duration milliseconds, so the animated value is
     * the time left in ms. With 5000, the value is 2500 halfway. AnimationUpdateHandler receives
     * each frame, and the action runs at the end. The cast to int wraps for durations above
     * Integer.MAX_VALUE. The animator is not kept, so nothing here can cancel it.
     */
    @Override
    public void startCounterTimer(long duration, Function0<Unit> action) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(
                (int) duration, 0);

        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new AnimationUpdateHandler(this, 1));
        valueAnimator.addListener(new AnimationEndAction(action));
        valueAnimator.start();
    }

    @Override
    public void setText(float amount) {
        // Looks the pot label up on every call and shows the amount through AppUtils.formatAmount.
        TextView potText = findViewById(com.obvemex.R.id.pot_text);
        potText.setText(AppUtils.formatAmount(
                amount
        ));
    }

    @Override
    public void updateScreen(ScreenState state) {
        Intrinsics.checkNotNullParameter(state, "screen");
        // On the main thread this runs immediately; from other threads it is queued.
        runOnUiThread(() -> showScreen(state));
    }

    /**
     * Shows the view of the given state and hides the others. Entering Running loads the cross
     * marks, the trophy, the leave icon, the board (never rotated here) and the rings' colours;
     * entering Result loads the result trophies.
     */
    private void showScreen(ScreenState screen) {
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        // screenState changes before any view is touched, so a back press afterwards sees the new
        // state.
        screenState = screen;
        switch (screen) {
            case Running: {
                setCrossImage(com.obvemex.R.id.red_cross_1);
                setCrossImage(com.obvemex.R.id.red_cross_2);
                setCrossImage(com.obvemex.R.id.red_cross_3);
                setCrossImage(com.obvemex.R.id.blue_cross_1);
                setCrossImage(com.obvemex.R.id.blue_cross_2);
                setCrossImage(com.obvemex.R.id.blue_cross_3);
                setCrossImage(com.obvemex.R.id.green_cross_1);
                setCrossImage(com.obvemex.R.id.green_cross_2);
                setCrossImage(com.obvemex.R.id.green_cross_3);
                setCrossImage(com.obvemex.R.id.yellow_cross_1);
                setCrossImage(com.obvemex.R.id.yellow_cross_2);
                setCrossImage(com.obvemex.R.id.yellow_cross_3);
                ImageView trophyImage = findViewById(com.obvemex.R.id.trophy_image);
                Glide.with(ServiceProvider.appContext).load(com.obvemex.R.drawable.winning_trophy_game).centerInside().format(format).into(trophyImage);
                ImageView leaveImage = findViewById(com.obvemex.R.id.leave_game);
                Glide.with(ServiceProvider.appContext).load(com.obvemex.R.drawable.back_icon).centerInside().format(format).into(leaveImage);
                RequestBuilder board = Glide.with(getApplicationContext()).load(com.obvemex.R.drawable.board);
                board.into(new BoardBackgroundTarget(this));
                // The list order green, red, yellow, blue matches indices 0 to 3 passed below.
                List<Integer> colors = CollectionsKt.listOf(com.obvemex.R.color.green, com.obvemex.R.color.red, com.obvemex.R.color.yellow, com.obvemex.R.color.blue);
                Intrinsics.checkNotNull(greenProgress);
                greenProgress.setIndicatorColor(resolveSeatColor(this, colors, 0));
                Intrinsics.checkNotNull(redProgress);
                redProgress.setIndicatorColor(resolveSeatColor(this, colors, 1));
                Intrinsics.checkNotNull(yellowProgress);
                yellowProgress.setIndicatorColor(resolveSeatColor(this, colors, 2));
                Intrinsics.checkNotNull(blueProgress);
                blueProgress.setIndicatorColor(resolveSeatColor(this, colors, 3));
                break;
            }
            case Result: {
                ImageView trophyBgImage = findViewById(com.obvemex.R.id.resultTrophyBg);
                Glide.with(ServiceProvider.appContext).load(com.obvemex.R.drawable.trophy_bg).centerInside().format(format).into(trophyBgImage);
                ImageView resultTrophyImage = findViewById(com.obvemex.R.id.resultTrophy);
                Glide.with(ServiceProvider.appContext).load(com.obvemex.R.drawable.trophy).centerInside().format(format).into(resultTrophyImage);
                break;
            }
            default:
                break;
        }
        // Hides every state's view before showing the chosen one, so exactly one state view stays
        // visible. Every ScreenState resId must exist in the layout, or findViewById returns null
        // and this throws.
        for (ScreenState state : ScreenState.values()) {
            findViewById(state.getResId()).setVisibility(View.GONE);
        }
        findViewById(screen.getResId()).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateGameTimer(String timeLeft) {
        Intrinsics.checkNotNullParameter(timeLeft, "timeLeft");
        // The label is checked on the UI thread when the update runs, not when it is queued.
        runOnUiThread(() -> {
            Intrinsics.checkNotNull(timerLabel);
            timerLabel.setText(timeLeft);
        });
    }


    /**
     * As an inner class, it reads the activity's presenter field at click time.
     */
    private final class DiceClickAction extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            presenter.rollDice();
            return Unit.INSTANCE;
        }

        DiceClickAction() {
            super(0);
        }
    }
}
