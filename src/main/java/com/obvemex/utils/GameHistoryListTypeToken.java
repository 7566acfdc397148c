/*
 * Gson type token that lets Prefs rebuild stored JSON as a GameHistoryItem list.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.GameHistoryItem;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class GameHistoryListTypeToken extends TypeToken<List<? extends GameHistoryItem>> {
}
