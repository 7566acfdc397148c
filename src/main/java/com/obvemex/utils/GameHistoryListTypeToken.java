package com.obvemex.utils;

import com.obvemex.remote.models.GameHistoryItem;

import java.util.List;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for history lists.
 */
public final class GameHistoryListTypeToken extends a_2<List<? extends GameHistoryItem>> {
}
