/*
 * Gson type token that lets Prefs rebuild stored JSON as a FirstGamePlayer list.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.FirstGamePlayer;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class FirstGamePlayerListTypeToken extends TypeToken<List<? extends FirstGamePlayer>> {
}
