/*
 * Builds the settings screen: it sets the layout, reports a "settings" screen view, loads the
 * background, and sets the music, sound and vibration switches from stored preferences. Every row
 * and button gets a SettingsClickListener, and every switch a SettingsToggleListener, each tagged
 * with an integer code. A nested TextChain call fills the labels from string resources, and
 * applySwitchLabels sets each switch's on/off text. Row visibility follows the preference flags.
 * openWebPage is the entry point to WebActivity, passing the URL in the "url" extra.
 */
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
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.R;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.BaseActivity;
import com.obvemex.utils.GlideUtils;
import com.posthog.PostHog;

import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;
import app.ui.settings.SettingsClickListener;
import app.ui.settings.SettingsToggleListener;

public final class SettingsActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_settings);
        PostHog.Companion.screen("settings", null);
        RequestBuilder<Drawable> _new
                = Glide.with(getApplicationContext()).load(R.drawable.main_bg);
        _new.into(new CustomTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                View skid = findViewById(R.id.settingsConstraintLayout);
                skid.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.main_bg));
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
            }
        });

        LabeledSwitch musicSwitchButton = findViewById(R.id.musicSwitch);
        // Each switch shows the saved preference first; its listener is attached only after setOn,
        // so this initial state is set before any SettingsToggleListener is registered.
        musicSwitchButton.setOn(ServiceProvider.prefs.getMusic());
        // The second argument picks which setting the listener handles: 0 for music, 1 for sound,
        // 2 for vibration.
        musicSwitchButton.setOnToggledListener(new SettingsToggleListener(this, 0));
        // All three switches share the same on-colour, read from the switch's own resources.
        musicSwitchButton.setColorOn(musicSwitchButton.getResources().getColor(R.color.buttonRadialInner));

        LabeledSwitch soundSwitchButton = findViewById(R.id.soundSwitch);
        soundSwitchButton.setOn(ServiceProvider.prefs.getSound());
        soundSwitchButton.setOnToggledListener(new SettingsToggleListener(this, 1));
        soundSwitchButton.setColorOn(soundSwitchButton.getResources().getColor(R.color.buttonRadialInner));

        LabeledSwitch vibrateSwitchButton = findViewById(R.id.vibrationSwitch);
        vibrateSwitchButton.setOn(ServiceProvider.prefs.getVibrate());
        vibrateSwitchButton.setOnToggledListener(new SettingsToggleListener(this, 2));
        vibrateSwitchButton.setColorOn(vibrateSwitchButton.getResources().getColor(R.color.buttonRadialInner));

        View privacyPolicyLayout = findViewById(R.id.privacyPolicyLayout);
        View raiseQueryLayout = findViewById(R.id.raiseQueryLayout);
        View tAndCLayout = findViewById(R.id.tAndCLayout);
        View faqLayout = findViewById(R.id.faqLayout);
        View contactLayout = findViewById(R.id.contactLayout);
        View telegramLayout = findViewById(R.id.telegramLayout);
        // The integer tells SettingsClickListener which action to run. Each view gets a distinct
        // code: 0 back, 1 referrer, 2 raise query, 3 logout, 4 privacy, 5 terms, 6 contact, 7 FAQ,
        // 8 the group row.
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
                        R.id.contact), this, R.id.vibration), this, R.id.faq), this, R.id.telegram)).setText(AppContextHolder.getString(R.string.settings_telegram_text));

        // The chain above runs innermost first. The settings_text view gets the "settings" string,
        // and the call returns musicTextView, which gets the music text and yields soundTextView.
        // The chain continues through query, referrer, logout, privacy, terms, contact, vibration
        // and faq, and the telegram view returned last is filled by the outer setText. Reordering
        // a step means moving both its string and its next id.
        applySwitchLabels(this, R.id.musicSwitch);
        applySwitchLabels(this, R.id.soundSwitch);
        applySwitchLabels(this, R.id.vibrationSwitch);

        // analytics is public and assigned only here, so it stays null until onCreate has run.
        analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new SettingsClickListener(this, 0));
        // Privacy and terms rows are made visible on every start, whatever the flags.
        privacyPolicyLayout.setVisibility(View.VISIBLE);
        tAndCLayout.setVisibility(View.VISIBLE);
        // The FAQ, group and query rows each follow getEnableRMG through AppUtils.toVisibility, so
        // all three show or hide together.
        faqLayout.setVisibility(AppUtils.toVisibility(ServiceProvider.prefs.getEnableRMG()));
        telegramLayout.setVisibility(AppUtils.toVisibility(ServiceProvider.prefs.getEnableRMG()));
        raiseQueryLayout.setVisibility(AppUtils.toVisibility(ServiceProvider.prefs.getEnableRMG()));
        // The back icon goes through GlideUtils here, and its click handler uses code 0.
        GlideUtils.glideImage(R.drawable.back_icon, findViewById(R.id.backButton));

        GlideUtils.glideImage(R.drawable.music, findViewById(R.id.music_icon));
        GlideUtils.glideImage(R.drawable.sound, findViewById(R.id.soundIcon));
        GlideUtils.glideImage(R.drawable.query, findViewById(R.id.raiseQueryIcon));

        GlideUtils.glideImage(R.drawable.whatsapp, findViewById(R.id.queryButton));
        GlideUtils.glideImage(R.drawable.vibration, findViewById(R.id.vibrationIcon));
        GlideUtils.glideImage(R.drawable.tnc, findViewById(R.id.tAndCIcon));
        GlideUtils.glideImage(R.drawable.privacy, findViewById(R.id.privacyPolicyIcon));
        GlideUtils.glideImage(R.drawable.rules, findViewById(R.id.faqIcon));
        GlideUtils.glideImage(R.drawable.refer_icon, findViewById(R.id.referrerIcon));
        GlideUtils.glideImage(R.drawable.contact_us, findViewById(R.id.contactIcon));
        GlideUtils.glideImage(R.drawable.telegram_icon, findViewById(R.id.groupIcon));

        ((TextView) findViewById(R.id.version_number)).setText("version 1.0.62");
        View referrerLayout = findViewById(R.id.referrerLayout);
        // The referrer row needs both flags. For example, getEnableRMG true with
        // getEnableReferAndEarn false passes false to toVisibility, the same as if RMG were off.
        referrerLayout.setVisibility(
                AppUtils.toVisibility(ServiceProvider.prefs.getEnableRMG()
                        && ServiceProvider.prefs.getEnableReferAndEarn())
        );
        referrerLayout.setOnClickListener(new SettingsClickListener(this, 1));
    }

    /**
     * Sets the on and off label texts of the switch with this id. The strings come from
     * AppContextHolder.appContext, not from the activity, and each label is left null when that
     * context or its resources are null.
     */
    public static void applySwitchLabels(SettingsActivity activity, int switchId) {
        LabeledSwitch toggle = (LabeledSwitch) activity
                .findViewById(switchId);

        Context context = AppContextHolder.appContext;

        String onLabelText = null;
        {
            Resources resources;
            if (context != null) {
                if ((resources = context.getResources()) != null)
                    onLabelText = resources.getString(R.string.on);
            }
        }
        toggle.setLabelOn(onLabelText);

        // The context is read again before the off label, so each label uses whatever appContext
        // holds at the moment it is read.
        context = AppContextHolder.appContext;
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
     * Starts WebActivity with the URL under the "url" extra, the key WebActivity.onCreate reads; a
     * null or empty URL makes that screen finish at once without loading.
     */
    public final void openWebPage(String url) {
        startActivity((new Intent(this, WebActivity.class))
                .putExtra("url", url));
    }
}
