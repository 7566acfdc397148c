package com.obvemex.utils;

import com.obvemex.remote.models.FirstGamePlayer;

import java.util.List;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for player lists.
 */
public final class FirstGamePlayerListTypeToken extends a_2<List<? extends FirstGamePlayer>> {
}
