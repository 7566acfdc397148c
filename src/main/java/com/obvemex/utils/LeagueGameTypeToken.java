/*
 * Gson type token that Prefs uses to rebuild a stored LeagueGame.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.LeagueGame;

import com.google.gson.reflect.TypeToken;

public final class LeagueGameTypeToken extends TypeToken<LeagueGame> {
}
