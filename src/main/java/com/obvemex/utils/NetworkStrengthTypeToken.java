/*
 * Gson type token that Prefs uses to rebuild a stored NetworkStrength.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.NetworkStrength;

import com.google.gson.reflect.TypeToken;

public final class NetworkStrengthTypeToken extends TypeToken<NetworkStrength> {
}
