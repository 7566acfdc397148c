package com.obvemex.utils;

import com.obvemex.remote.models.LeagueGame;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for LeagueGame.
 */
public final class LeagueGameTypeToken extends a_2<LeagueGame> {
}
