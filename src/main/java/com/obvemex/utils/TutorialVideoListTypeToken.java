/*
 * Gson type token that lets Prefs rebuild stored JSON as a TutorialVideo list.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.TutorialVideo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class TutorialVideoListTypeToken extends TypeToken<List<? extends TutorialVideo>> {
}
