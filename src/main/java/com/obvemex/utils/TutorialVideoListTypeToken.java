package com.obvemex.utils;

import com.obvemex.remote.models.TutorialVideo;

import java.util.List;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for video lists.
 */
public final class TutorialVideoListTypeToken extends a_2<List<? extends TutorialVideo>> {
}
