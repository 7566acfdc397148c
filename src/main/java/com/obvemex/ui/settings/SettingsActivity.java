package com.obvemex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Executors;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.R;

import analytics.Analytics;
import analytics.AnalyticsScreen;
import base.BaseGameActivity;
import app.ludo.core.AppResources;
import app.ludo.core.AppUtils;
import helpers.ImageLoader;
import integration.FirebaseEntry;
import app.ui.settings.SettingsClickListener;
import app.ui.settings.SettingsToggleListener;
import state.AppState;
import text.TextChain;
import tracking.AnalyticsHolder;

/**
 * Settings screen with three toggles and a set of link rows whose visibility follows the app
 * config.
 */
public final class SettingsActivity extends BaseGameActivity {
    public static final int DEFAULT_INDEX = 0;
    public FirebaseAnalytics analytics;

    /**
     * The nested TextChain call runs innermost first, so the settings title is filled first and
     * the telegram label last. Each call writes its string into the view it receives and returns
     * the view named by its last id. Adding a label means inserting one layer with its string and
     * the next id.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_settings);
        Analytics.Companion.logScreen(AnalyticsScreen.SCREEN_VIEW, "settings", null, 2, null);
        RequestBuilder<Drawable> _new
                = Glide.with(getApplicationContext()).load(R.drawable.main_bg);
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL. The callback runs on the main thread, so
        // setting the background here is allowed.
        _new.into(new CustomTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                View skid = findViewById(R.id.settingsConstraintLayout);
                skid.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.main_bg));
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
            }
        }, null, _new, Executors.mainThreadExecutor());

        LabeledSwitch musicSwitchButton = (LabeledSwitch) findViewById(R.id.musicSwitch);
        // Each switch gets its stored value before its listener is attached, so this initial setOn
        // cannot reach the listener.
        musicSwitchButton.setOn(AppState.getConfig().getMusic());
        musicSwitchButton.setOnToggledListener(new SettingsToggleListener(this, 0));
        musicSwitchButton.setColorOn(musicSwitchButton.getResources().getColor(R.color.buttonRadialInner));

        LabeledSwitch soundSwitchButton = (LabeledSwitch) findViewById(R.id.soundSwitch);
        soundSwitchButton.setOn(AppState.getConfig().getSound());
        soundSwitchButton.setOnToggledListener(new SettingsToggleListener(this, 1));
        soundSwitchButton.setColorOn(soundSwitchButton.getResources().getColor(R.color.buttonRadialInner));

        LabeledSwitch vibrateSwitchButton = (LabeledSwitch) findViewById(R.id.vibrationSwitch);
        vibrateSwitchButton.setOn(AppState.getConfig().getVibrate());
        vibrateSwitchButton.setOnToggledListener(new SettingsToggleListener(this, 2));
        vibrateSwitchButton.setColorOn(vibrateSwitchButton.getResources().getColor(R.color.buttonRadialInner));

        View privacyPolicyLayout = findViewById(R.id.privacyPolicyLayout);
        View raiseQueryLayout = findViewById(R.id.raiseQueryLayout);
        View tAndCLayout = findViewById(R.id.tAndCLayout);
        View faqLayout = findViewById(R.id.faqLayout);
        View contactLayout = findViewById(R.id.contactLayout);
        View telegramLayout = findViewById(R.id.telegramLayout);
        raiseQueryLayout.setOnClickListener(new SettingsClickListener(this, 2));
        View logoutTextView = findViewById(R.id.logoutTextView);
        logoutTextView.setOnClickListener(new SettingsClickListener(this, 3));

        privacyPolicyLayout.setOnClickListener(new SettingsClickListener(this, 4));
        tAndCLayout.setOnClickListener(new SettingsClickListener(this, 5));
        contactLayout.setOnClickListener(
                new SettingsClickListener(this, 6)
        );

        faqLayout.setOnClickListener(new SettingsClickListener(this, 7));
        telegramLayout.setOnClickListener(new SettingsClickListener(this, 8));

        // Each step fills one label and hands back the next one.
        ((TextView) TextChain
                .setTextAndFindNext(R.string.settings_faq_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_vibration_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_contact_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_terms_and_conditions_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_privacy_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_logout_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_refer_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_query_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_sound_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings_music_text,
                (TextView) TextChain
                .setTextAndFindNext(R.string.settings,
                (TextView) findViewById(R.id.settings_text), this, R.id.musicTextView),
                        this, R.id.soundTextView), this, R.id.query), this,
                        R.id.referrer), this, R.id.logoutTextView), this,
                        R.id.privacy), this, R.id.terms_n_service), this,
                        R.id.contact), this, R.id.vibration), this, R.id.faq), this, R.id.telegram)).setText(AppResources.getString(R.string.settings_telegram_text));

        applySwitchLabels(this, R.id.musicSwitch);
        applySwitchLabels(this, R.id.soundSwitch);
        applySwitchLabels(this, R.id.vibrationSwitch);

        analytics = AnalyticsHolder.getAnalytics(FirebaseEntry.INSTANCE);
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new SettingsClickListener(this, 0));
        // Privacy and terms rows are always visible. Visibility of the FAQ, telegram and query
        // rows follows getEnableRMG.
        privacyPolicyLayout.setVisibility(View.VISIBLE);
        tAndCLayout.setVisibility(View.VISIBLE);
        faqLayout.setVisibility(AppUtils.toVisibility(AppState.getConfig().getEnableRMG()));
        telegramLayout.setVisibility(AppUtils.toVisibility(AppState.getConfig().getEnableRMG()));
        raiseQueryLayout.setVisibility(AppUtils.toVisibility(AppState.getConfig().getEnableRMG()));
        ImageLoader.loadInto(R.drawable.back_icon, findViewById(R.id.backButton));

        ImageLoader.loadInto(R.drawable.music, findViewById(R.id.music_icon));
        ImageLoader.loadInto(R.drawable.sound, findViewById(R.id.soundIcon));
        ImageLoader.loadInto(R.drawable.query, findViewById(R.id.raiseQueryIcon));

        ImageLoader.loadInto(R.drawable.whatsapp, findViewById(R.id.queryButton));
        ImageLoader.loadInto(R.drawable.vibration, findViewById(R.id.vibrationIcon));
        ImageLoader.loadInto(R.drawable.tnc, findViewById(R.id.tAndCIcon));
        ImageLoader.loadInto(R.drawable.privacy, findViewById(R.id.privacyPolicyIcon));
        ImageLoader.loadInto(R.drawable.rules, findViewById(R.id.faqIcon));
        ImageLoader.loadInto(R.drawable.refer_icon, findViewById(R.id.referrerIcon));
        ImageLoader.loadInto(R.drawable.contact_us, findViewById(R.id.contactIcon));
        ImageLoader.loadInto(R.drawable.telegram_icon, findViewById(R.id.groupIcon));

        ((TextView) findViewById(R.id.version_number)).setText("version 1.0.62");
        View referrerLayout = findViewById(R.id.referrerLayout);
        // Both flags together decide this row: it counts as enabled only when RMG and
        // refer-and-earn are both on.
        referrerLayout.setVisibility(
                AppUtils.toVisibility(AppState.getConfig().getEnableRMG()
                        && AppState.getConfig().getEnableReferAndEarn())
        );
        referrerLayout.setOnClickListener(new SettingsClickListener(this, 1));
    }

    /**
     * Sets the On/Off label text of a LabeledSwitch found through the activity's view cache.
     * switchId must name a LabeledSwitch, or the cast throws ClassCastException. When
     * AppResources.appContext or its resources are null, the label is set to null.
     */
    public static void applySwitchLabels(SettingsActivity activity, int switchId) {
        LabeledSwitch toggle = (LabeledSwitch) activity
                .getViewCache().findView(switchId);

        Context context = AppResources.appContext;

        String onLabelText = null;
        {
            Resources resources;
            if (context != null) {
                if ((resources = context.getResources()) != null)
                    onLabelText = resources.getString(R.string.on);
            }
        }
        toggle.setLabelOn(onLabelText);

        // Read again rather than reused, so the off label uses the context as it is now.
        context = AppResources.appContext;
        String offLabelText = null;
        {
            Resources resources;
            if (context != null) {
                if ((resources = context.getResources()) != null)
                    offLabelText = resources.getString(R.string.off);
            }
        }
        toggle.setLabelOff(offLabelText);
    }

    /**
     * WebActivity reads the address from the "url" extra and finishes at once when it is null or
     * empty.
     */
    public final void openWebPage(String url) {
        startActivity((new Intent(this, WebActivity.class))
                .putExtra("url", url));
    }
}
