/*
 * Handles the download URI resolved for a player's avatar. It stores the URI's string form on the
 * player as the auth image URL, then loads that URL with Glide into the given ImageView.
 * loadPlayerImage builds one for players whose auth URL is blank and wraps it in a SuccessHandler
 * on the storage download-URL task, so it runs on the main thread only after that task succeeds.
 * Because the URL is stored, a later loadPlayerImage call for the same Player object takes the
 * direct Glide branch.
 */
package com.obvemex.ui.bot;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obvemex.remote.models.Player;

import com.obvemex.utils.GlideBaseUrlCacheKey;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.request.RequestOptions;

/**
 * Extending Lambda with arity 1 lets the object be passed wherever a one-argument Kotlin function
 * is expected.
 */
public final class AvatarLoadCallback extends Lambda implements Function1 {

    public final Player player;
    public final BotActivity activity;
    public final ImageView view;

    public AvatarLoadCallback(
            Player player,
            BotActivity activity,
            ImageView view
    ){
        super(1);
        this.player = player;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public Object invoke(Object value) {

        // The argument is cast without a check, so any value that is not a Uri throws
        // ClassCastException here.
        Uri it = (Uri) value;
        Player target = player;
        String url = it.toString();
        Intrinsics.checkNotNullExpressionValue(url, "it.toString()");
        // Writing the URL back before loading means the player keeps it even if the image request
        // fails.
        target.setImageAuthUrl(url);
        // Reads the URL back from the player and wraps it the same way loadPlayerImage does, so
        // both paths hand Glide the same kind of model.
        GlideBaseUrlCacheKey baseUrl = new GlideBaseUrlCacheKey(this.player.getImageAuthUrl());
        RequestBuilder builder = (RequestBuilder) Glide.with(activity.getApplicationContext()).load(baseUrl).centerInside();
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
        // The same avatar drawable serves as placeholder and error image; the request gives up
        // after 30000 ms.
        builder.apply(requestOptionsInitAndEmpty.timeout(
                30000
        )).into(view);
        return Unit.INSTANCE;
    }
}
