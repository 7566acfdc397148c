/*
 * Runs a league tournament game screen. onCreate applies the stored language, binds the views,
 * builds the dice roll and shake animators, and creates a TournamentPresenter with this activity
 * and the board, then restores the game. The LeagueDiceCallbacks overrides update timers, scores,
 * dice and effects, and some of them hand work to the UI thread. onRollResult starts the presenter
 * either at once or after a five-second countdown. The screen closes through onMoveTo, which opens
 * ResultActivity with a rank and score, or through finishWithoutResult. Translated strings are
 * read through AppContextHolder.appContext, which onCreate sets.
 */
package com.obvemex.ui.league;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.obvemex.R;
import com.obvemex.ui.game.board.BoardView;

import com.posthog.PostHog;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import com.obvemex.utils.SoundService;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.DecodeFormat;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmText;
import app.auth.AnimationUpdateHandler;
import kotlin.Unit;
import app.leaderboard.Countdown;
import app.leaderboard.DiceRollEndListener;
import app.leaderboard.LeagueDiceCallbacks;
import app.leaderboard.ShowImageOnStartListener;
import app.leaderboard.TournamentPresenter;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import com.bumptech.glide.request.target.CustomTarget;
import app.firstgame.DiceEnableTask;
import app.firstgame.DiceUpdater;
import app.firstgame.TournamentAnimationListener;
import com.bumptech.glide.request.transition.Transition;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TournamentActivity extends BaseActivity implements LeagueDiceCallbacks {
    /**
     * Zero, used as the final value of the extra-move animator and as the right and bottom margins
     * of the explosion view.
     */
    public static final int DEFAULT_VALUE = 0;
    public LottieAnimationView explosion;
    public BoardView boardView;
    public LeagueDiceView dice;
    public CircularProgressIndicator turnProgress, totalTimerProgress;
    public TextView movesLeftText, scoreText, timeBankText, timeBankProgressText;
    public ImageView leaveGame;
    public ConstraintLayout extraMove;
    public LottieAnimationView greenCoins;
    public View gameView, countdownView, loadingView;
    /**
     * Holds the TournamentPresenter built at the end of onCreate. The dice tap, the countdown end,
     * the leave dialog and back presses all act through it.
     */
    public Countdown presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament);
        // Records a screen view named leagueTournament with PostHog, without extra properties.
        PostHog.Companion.screen(
                "leagueTournament",
                null
        );
        Model.loading = true;
        String language = ServiceProvider.prefs.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "language");
        // Only the exact stored string "हिंदी" selects Hindi; every other value falls back to
        // English.
        final String languageCode;
        if (Intrinsics.areEqual(language, "हिंदी")) {
            languageCode = "hi";
        } else {
            languageCode = "en";
        }
        Context appContext = this;
        // From API 24 a localized context is created and kept for string lookups. Older devices
        // update the activity's own resources in place and keep the activity itself as that
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration newConfig = getResources().getConfiguration();
            newConfig.setLocale(locale);
            newConfig.setLayoutDirection(locale);
            appContext = createConfigurationContext(newConfig);
            Intrinsics.checkNotNullExpressionValue(appContext, "context.createConfigurationContext(configuration)");
        } else {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration newConfig = resources.getConfiguration();
            newConfig.locale = locale;
            newConfig.setLayoutDirection(locale);
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        // onIndexChanged, onRollResult and showLeaveDialog read their strings through this holder,
        // so they use the language chosen above.
        AppContextHolder.appContext = appContext;
        // The images are requested with the application context, which ties the Glide requests to
        // the application's lifecycle rather than to this activity's.
        RequestBuilder background = Glide.with(getApplicationContext())
                .load(R.drawable.main_bg);
        background.into(
                new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        Drawable drawable1 = (Drawable) resource;
                        Intrinsics.checkNotNullParameter(drawable1, "resource");
                        findViewById(R.id.tutorial_bg).setBackground(
                                ContextCompat.getDrawable(
                                        TournamentActivity.this, R.drawable.main_bg
                                ));
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                }
        );
        RequestBuilder board = Glide.with(getApplicationContext())
                .load(R.drawable.board);
        board.into(
                new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        Drawable drawable = (Drawable) resource;
                        Intrinsics.checkNotNullParameter(drawable, "resource");
                        // Looked up here: an image from Glide's cache arrives at once, before the
                        // field is assigned below.
                        findViewById(R.id.board).setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                }
        );
        // Each view is looked up, checked for null and cast. A missing id fails at once with a
        // NullPointerException, and a different view type fails with a ClassCastException.
        View explosion = findViewById(R.id.explosion);
        Intrinsics.checkNotNullExpressionValue(explosion, "findViewById(R.id.explosion)");
        this.explosion = (LottieAnimationView) explosion;
        View boardView = findViewById(R.id.board);
        Intrinsics.checkNotNullExpressionValue(boardView, "findViewById(R.id.board)");
        this.boardView = (BoardView) boardView;
        View diceView = findViewById(R.id.dice);
        Intrinsics.checkNotNullExpressionValue(diceView, "findViewById(R.id.dice)");
        this.dice = (LeagueDiceView) diceView;
        View turnProgress = findViewById(R.id.turn_progress);
        Intrinsics.checkNotNullExpressionValue(turnProgress, "findViewById(R.id.turn_progress)");
        this.turnProgress = (CircularProgressIndicator) turnProgress;
        View totalTimerProgress = findViewById(R.id.total_timer_progress);
        Intrinsics.checkNotNullExpressionValue(totalTimerProgress, "findViewById(R.id.total_timer_progress)");
        this.totalTimerProgress = (CircularProgressIndicator) totalTimerProgress;
        View movesLeftText = findViewById(R.id.moves_left_text);
        Intrinsics.checkNotNullExpressionValue(movesLeftText, "findViewById(R.id.moves_left_text)");
        this.movesLeftText = (TextView) movesLeftText;
        View scoreText = findViewById(R.id.scores_text);
        Intrinsics.checkNotNullExpressionValue(scoreText, "findViewById(R.id.scores_text)");
        this.scoreText = (TextView) scoreText;
        View extraMove = findViewById(R.id.extra_move);
        Intrinsics.checkNotNullExpressionValue(extraMove, "findViewById(R.id.extra_move)");
        this.extraMove = (ConstraintLayout) extraMove;
        View greenCoins = findViewById(R.id.green_coins);
        Intrinsics.checkNotNullExpressionValue(greenCoins, "findViewById(R.id.green_coins)");
        this.greenCoins = (LottieAnimationView) greenCoins;
        View leaveGame = findViewById(R.id.leave_game);
        Intrinsics.checkNotNullExpressionValue(leaveGame, "findViewById(R.id.leave_game)");
        this.leaveGame = (ImageView) leaveGame;
        View timeBankText = findViewById(R.id.time_bank_text);
        Intrinsics.checkNotNullExpressionValue(timeBankText, "findViewById(R.id.time_bank_text)");
        this.timeBankText = (TextView) timeBankText;
        View timeBankProgressText = findViewById(R.id.time_bank_progress_text);
        Intrinsics.checkNotNullExpressionValue(timeBankProgressText, "findViewById(R.id.time_bank_progress_text)");
        this.timeBankProgressText = (TextView) timeBankProgressText;
        View gameView = findViewById(R.id.game_view);
        Intrinsics.checkNotNullExpressionValue(gameView, "findViewById(R.id.game_view)");
        this.gameView = gameView;
        View loadingView = findViewById(R.id.loading);
        Intrinsics.checkNotNullExpressionValue(loadingView, "findViewById(R.id.loading)");
        this.loadingView = loadingView;
        View countdownView = findViewById(R.id.count_down);
        Intrinsics.checkNotNullExpressionValue(countdownView, "findViewById(R.id.count_down)");
        this.countdownView = countdownView;
        // The check cannot fail right after the assignment above. The listener hides the coin
        // animation when it ends, and onReset shows and replays it.
        LottieAnimationView greenCoins1 = this.greenCoins;
        if (greenCoins1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("greenCoins");
            throw null;
        }
        greenCoins1.addAnimatorListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "p0");
                        TournamentActivity.this.greenCoins.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "p0");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "p0");
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "p0");
                    }
                }
        );
        SoundService.INSTANCE.init(this);
        SoundService.INSTANCE.stopMusic();
        // The six face images in order, so index n-1 holds face n. The roll animators and the
        // shake animator below index into this list.
        ImageView[] imageViewArray = {
                dice.findViewById(R.id.dice1),
                dice.findViewById(R.id.dice2),
                dice.findViewById(R.id.dice3),
                dice.findViewById(R.id.dice4),
                dice.findViewById(R.id.dice5),
                dice.findViewById(R.id.dice6)
        };
        dice.diceFaces = CollectionsKt.listOf(imageViewArray);
        // Colour dice in the fixed order green, red, yellow, blue, at indices zero to three.
        ImageView[] viewArray = new ImageView[4];
        View findViewById = dice.findViewById(R.id.dice_green);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.dice_green)");
        viewArray[0] = (ImageView) findViewById;
        View findViewById2 = dice.findViewById(R.id.dice_red);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.dice_red)");
        viewArray[1] = (ImageView) findViewById2;
        View findViewById3 = dice.findViewById(R.id.dice_yellow);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.dice_yellow)");
        viewArray[2] = (ImageView) findViewById3;
        View findViewById4 = dice.findViewById(R.id.dice_blue);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.dice_blue)");
        viewArray[3] = (ImageView) findViewById4;
        dice.colorDice = CollectionsKt.listOf(viewArray);
        List<ObjectAnimator> animators = dice.rollAnimators;
        // One animator per face from 1 to 6; face 3, for example, uses diceFaces.get(2). Each one
        // spins its image a full turn in 480 ms at constant speed. A null list or a null face is
        // skipped, so fewer than six animators can be added.
        IntProgression animationRange = new IntRange(1, 6);
        ArrayList<ObjectAnimator> animatorList = new ArrayList<>();
        for (Integer integer : animationRange) {
            int position = integer;
            List<ImageView> list = dice.diceFaces;
            ObjectAnimator objectAnimator = null;
            if (list != null) {
                ImageView imageView = list.get(position - 1);
                if (imageView != null) {
                    objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 360f);
                    objectAnimator.setDuration(480L);
                    objectAnimator.setInterpolator(new LinearInterpolator());
                    objectAnimator.addListener(
                            new ShowImageOnStartListener(imageView)
                    );
                    objectAnimator.addListener(
                            new DiceRollEndListener(imageView, dice)
                    );
                }
            }
            if (objectAnimator != null) {
                animatorList.add(objectAnimator);
            }
        }
        // Appended to the list the dice already holds, which therefore must not be null.
        animators.addAll(animatorList);
        List<ImageView> list2 = dice.diceFaces;
        ObjectAnimator objectAnimator2 = null;
        if (list2 != null) {
            // Only the sixth face (index 5) shakes. It rocks from 0 to -15, then 15, then back to
            // 0 degrees every 480 ms. A repeat count of -1 (ValueAnimator.INFINITE) loops it until
            // cancelled, and the animator stays null when that face is missing.
            ImageView imageView = list2.get(5);
            if (imageView != null) {
                objectAnimator2 = ObjectAnimator.ofFloat(imageView, "rotation", 0f, -15f, 15f, 0f);
                objectAnimator2.setDuration(480L);
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator2.setRepeatCount(-1);
            }
        }
        dice.shakeAnimator = objectAnimator2;

        // A tap on the dice stops the presenter. The lambda returns Unit to fit the Kotlin
        // function type.
        dice.setOnClick(() -> {
            presenter.stop();
            return Unit.INSTANCE;
        });
        ((RequestBuilder) ((RequestBuilder) Glide.with(ServiceProvider.appContext).load(
                        R.drawable.back_icon
                ))
                .format(DecodeFormat.PREFER_RGB_565))
                .into(this.leaveGame);
        // The back icon, loaded just above as RGB_565 (two bytes per pixel, no alpha), starts the
        // leave flow through LeaveGameClickListener bound to this activity.
        this.leaveGame.setOnClickListener(
                new LeaveGameClickListener(
                        this
                )
        );
        // runningGame defaults to false when the launching intent omits it, and the flag goes
        // straight to the presenter.
        boolean isRunning = getIntent().getBooleanExtra("runningGame", false);
        TournamentPresenter tournamentPresenter = new TournamentPresenter(
                this,
                this.boardView,
                isRunning
        );
        // Assigned before restoreGame, so that any callback reached during the restore that uses
        // presenter finds it set.
        presenter = tournamentPresenter;
        tournamentPresenter.restoreGame();
    }

    @Override
    public void finishWithoutResult() {
        // Finishes with RESULT_OK (-1) and resultNotSend set to true. onMoveTo sends the same code
        // with false, so the caller tells the two exits apart by this extra.
        setResult(-1, new Intent().putExtra("resultNotSend", true));
        finish();
    }

    @Override
    public void onDiceHidden() {
        // Hides the whole game area, not only the dice.
        gameView.setVisibility(View.GONE);
    }

    @Override
    public void onIndexChanged(final int progress) {
        // Scales progress by 60000/100000 and rounds, using float division after the long
        // multiply. Progress 50 gives 30. Progress 96 gives 57.6, rounded to 58, the lowest
        // progress that picks time_bank_text_1. Progress 17 gives 10.2, rounded to 10, which picks
        // time_bank_text_3.
        final int timeBank = MathKt.roundToInt(
                (float) (progress * 60000L) / 100000
        );
        totalTimerProgress.setProgress(progress);
        timeBankProgressText.setText(String.valueOf(timeBank));
        TextView timeBankText = this.timeBankText;
        int timeBankTextId;
        // Three bands: 58 and above, 11 to 57, and 10 or below.
        if (timeBank >= 58) {
            timeBankTextId = R.string.time_bank_text_1;
        } else if (timeBank > 10) {
            timeBankTextId = R.string.time_bank_text_2;
        } else {
            timeBankTextId = R.string.time_bank_text_3;
        }
        // With no holder context or resources the label gets null, which TextView shows as empty.
        Context context = AppContextHolder.appContext;
        timeBankText.setText(
                context != null && context.getResources() != null
                        ? context.getResources().getString(timeBankTextId)
                        : null
        );
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A single visibility value is applied to the total timer ring and both time-bank labels,
        // so the three show or hide together.
        final int visibility = AppUtils.toVisibility(visible);
        totalTimerProgress.setVisibility(visibility);
        timeBankText.setVisibility(visibility);
        timeBankProgressText.setVisibility(visibility);
    }

    @Override
    public void onTick(final int movesLeft) {
        movesLeftText.setText(String.valueOf(movesLeft));
    }

    @Override
    public void onMoveTo(final int rank, final int score) {
        // The result is set before finish, and ResultActivity starts right after. The caller
        // receives RESULT_OK with resultNotSend false, and the result screen opens with the rank
        // and score extras.
        setResult(-1, new Intent().putExtra("resultNotSend", false));
        finish();
        startActivity(new Intent(this, ResultActivity.class)
                .putExtra("rank", rank)
                .putExtra("score", score)
        );
    }

    @Override
    public void showExtraMove() {
        extraMove.setVisibility(View.VISIBLE);
        // The keyframes 1, 1, 0 sit at fractions 0, 0.5 and 1. The accelerate curve squares
        // elapsed time, so the value stays 1 until about 1060 ms (the square root of 0.5 times
        // 1500) and then falls to 0 by 1500 ms. Each frame goes to AnimationUpdateHandler with
        // this activity and 6.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1f, DEFAULT_VALUE);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(
                new AnimationUpdateHandler(this, 6)
        );
        valueAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                        // Android also reports an end after a cancel, so in both cases the banner
                        // is hidden again.
                        extraMove.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }
                }
        );
        valueAnimator.start();
    }

    @Override
    public void onCountChanged(final int x, final int y) {
        // The work runs through runOnUiThread, which runs it at once on the UI thread and posts it
        // from any other thread. DiceUpdater receives y before x.
        runOnUiThread(
                new DiceUpdater(this, y, x, 2)
        );
    }

    @Override
    public void onToggle(boolean enabled, int count) {
        // Same UI-thread hand-off as onCountChanged, passing the enabled flag and the count.
        runOnUiThread(
                new DiceEnableTask(this, enabled, count, 2)
        );
    }

    @Override
    public void onFaceSelected(final int count) {
        scoreText.setText(String.valueOf(count));
    }

    @Override
    public void onProgress(final int count) {
        // Made visible on every update, so the ring appears with the first progress value; nothing
        // in this class hides it again.
        turnProgress.setVisibility(View.VISIBLE);
        turnProgress.setProgress(count);
    }

    @Override
    public void onUpdate() {
        // Counterpart of showLoading.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        // Made visible before playing. The listener added in onCreate hides it again when the
        // animation ends.
        greenCoins.setVisibility(View.VISIBLE);
        greenCoins.playAnimation();
    }

    @Override
    public void onSlotChanged(final int slot, final int x, final int y) {
        explosion.setVisibility(View.VISIBLE);
        // A square of side y, with slot as the left margin and x as the top margin. For example,
        // (40, 120, 64) gives a 64 by 64 px explosion, 40 px from the left and 120 px from the
        // top.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(y, y);
        layoutParams.setMargins(slot, x, DEFAULT_VALUE, DEFAULT_VALUE);
        explosion.setLayoutParams(layoutParams);
        // A new HideOnEndListener is added on every call and hides the explosion when the
        // animation ends or is cancelled.
        explosion.addAnimatorListener(
                new HideOnEndListener(explosion)
        );
        explosion.playAnimation();
    }

    @Override
    public void onRollFinished() {
        // Handed to the UI thread like the other dice callbacks.
        runOnUiThread(
                new LeagueDiceRollTask(this)
        );
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRollStarted() {
        // Does nothing when the vibrate preference is off.
        if (!ServiceProvider.prefs.getVibrate()) {
            return;
        }
        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // API 26 and above use a 500 ms one-shot effect at the default amplitude; older devices
        // use the plain 500 ms call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                    VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
            );
        } else {
            vibrator.vibrate(500);
        }
    }

    @Override
    public void onRollResult(final int points, final boolean showCountdown) {
        TextView prizePoolValue = findViewById(R.id.prize_pool_value);
        Context context = AppContextHolder.appContext;
        // The amount pattern is filled with points. Without a holder context the pattern is null
        // and the prize label is cleared.
        String amountFormat = context != null && context.getResources() != null
                ? context.getResources().getString(R.string.amount)
                : null;
        prizePoolValue.setText(
                amountFormat != null
                        ? String.format(
                                amountFormat,
                                points
                        )
                        : null
        );
        // Without a countdown the game starts at once. The else branch only throws, and it cannot
        // be reached after onCreate has set countdownView.
        if (!showCountdown) {
            View view = countdownView;
            if (view != null) {
                view.setVisibility(View.GONE);
                gameView.setVisibility(View.VISIBLE);
                presenter.start();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("countdownView");
                throw null;
            }
        }
        countdownView.setVisibility(View.VISIBLE);
        final TextView countdownText = countdownView.findViewById(R.id.countdown_text);
        if (countdownText != null) {
            Context textContext = AppContextHolder.appContext;
            countdownText.setText(
                    textContext != null && textContext.getResources() != null
                            ? textContext.getResources().getString(R.string.countdown_text)
                            : null
            );
        }
        final TextView timeText = countdownView.findViewById(R.id.timer);
        final CircularProgressIndicator progressIndicator = countdownView.findViewById(R.id.timer_progress);
        // Counts from 5000 down to 0 over 5000 ms at constant speed, so the value is the
        // milliseconds left; 2000 ms in, it reads 3000. The countdown layout's timer text and ring
        // go to TournamentAnimationListener.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(5000, 0);
        valueAnimator.setDuration(5000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(
                new TournamentAnimationListener(timeText, progressIndicator, 2)
        );
        valueAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                        // Same steps as the no-countdown branch: hide the countdown, show the
                        // game, start the presenter.
                        countdownView.setVisibility(View.GONE);
                        gameView.setVisibility(View.VISIBLE);
                        presenter.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }
                }
        );
        valueAnimator.start();
    }

    /**
     * The message and both button labels are read through the holder context, so each one is null
     * when that context is unset.
     */
    public final void showLeaveDialog() {
        Context context = AppContextHolder.appContext;
        String message = context != null && context.getResources() != null
                ? context.getResources().getString(R.string.modal_leave_game_text)
                : null;
        Context positiveContext = AppContextHolder.appContext;
        String positiveText = positiveContext != null && positiveContext.getResources() != null
                ? positiveContext.getResources().getString(R.string.modal_leave_game_positive_text)
                : null;
        Context negativeContext = AppContextHolder.appContext;
        String negativeText = negativeContext != null && negativeContext.getResources() != null
                ? negativeContext.getResources().getString(R.string.modal_leave_game_negative_text)
                : null;
        // Confirming runs presenter.reset(), and the negative choice gets NoOpCallback, which does
        // nothing. The dialog is shown without a fragment tag.
        new ConfirmDialogFragment(
                new ConfirmText(
                        message,
                        positiveText,
                        negativeText
                ),
                false,
                () -> {
                    presenter.reset();
                    return Unit.INSTANCE;
                },
                NoOpCallback.instance
        ).show(
                getSupportFragmentManager(),
                null
        );
    }

    @Override
    public final void onBackPressed() {
        // The default back handling is never called, so a back press never closes the activity
        // from here. While the presenter runs it opens the leave dialog; otherwise the press is
        // ignored.
        if (presenter.isRunning()) {
            showLeaveDialog();
        }
    }
}
