/*
 * Builds the FAQ screen: it sets the layout, reports a "faq" screen view to PostHog, and loads the
 * shared background and back icon through Glide. It then inflates one row per tutorial video
 * stored in preferences into the scroll container. Each row shows the video's name and gets a
 * ClickHandler built from this activity, that video and the value 8. The back button only closes
 * the activity.
 */
package com.obvemex.ui.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvemex.R;
import com.obvemex.ServiceProvider;
import com.obvemex.remote.models.TutorialVideo;

import app.auth.ClickHandler;
import com.obvemex.ui.BaseActivity;
import com.posthog.PostHog;

public final class FAQActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_faq);
        PostHog.Companion.screen("faq", null);
        RequestBuilder<Drawable> _new
                = Glide.with(getApplicationContext()).load(R.drawable.main_bg);
        // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so no target size is
        // requested; the target only signals that the load finished, and then the layout
        // background is set from the drawable resource.
        _new.into(new CustomTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                findViewById(R.id.settingsConstraintLayout).setBackground(ContextCompat.getDrawable(FAQActivity.this, R.drawable.main_bg));
            }
        });

        ImageView backButton = findViewById(R.id.backButton);
        RequestBuilder backIconRequest = Glide.with(ServiceProvider.appContext).load(R.drawable.back_icon);
        ((RequestBuilder) backIconRequest.format(DecodeFormat.PREFER_RGB_565)).into(backButton);
        backButton.setOnClickListener(v -> finish());

        LinearLayout linearLayout = findViewById(R.id.scroll_view);
        // Rows are appended in list order, so the first video in preferences is the top row; with
        // an empty list no rows are added.
        for (TutorialVideo tutorialVideo : ServiceProvider.prefs.getTutorialVideos()) {
            // Passing the parent lets the inflater resolve the row's layout attributes, while
            // false keeps the row unattached until addView below, after its params are set.
            View constructing = getLayoutInflater().inflate(R.layout.layout_faq_item, linearLayout, false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // setMargins takes raw pixels, so each row gets 16 px on every side whatever the
            // screen density.
            params.setMargins(16, 16, 16, 16);
            constructing.setLayoutParams(params);
            ((TextView) constructing.findViewById(R.id.faq_title)).setText(tutorialVideo.getName());
            constructing.setOnClickListener(new ClickHandler(this, tutorialVideo, 8));

            linearLayout.addView(constructing);
        }
    }
}
