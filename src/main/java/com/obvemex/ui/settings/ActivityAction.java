package com.obvemex.ui.settings;

import app.ludo.core.SoundManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that starts music playback with the FAQ screen as context and always
 * returns Unit.
 */
public final class ActivityAction extends Lambda implements Function0<Unit> {
    private final FAQActivity faqActivity;

    public ActivityAction(FAQActivity faqActivity) {
        super(0);
        this.faqActivity = faqActivity;
    }

    @Override
    public Unit invoke() {
        SoundManager.playMusic(this.faqActivity);
        return Unit.INSTANCE;
    }
}
