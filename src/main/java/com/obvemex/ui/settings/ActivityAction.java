/*
 * Wraps a call to SoundService.initMultipleMusic for the given FAQ screen as a zero-argument
 * Kotlin function, so it can be handed over wherever a Function0 callback is expected and run
 * later.
 */
package com.obvemex.ui.settings;

import com.obvemex.utils.SoundService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityAction extends Lambda<Unit> implements Function0<Unit> {
    private final FAQActivity faqActivity;

    public ActivityAction(FAQActivity faqActivity) {
        super(0);
        this.faqActivity = faqActivity;
    }

    @Override
    public Unit invoke() {
        SoundService.INSTANCE.initMultipleMusic(this.faqActivity);
        return Unit.INSTANCE;
    }
}
