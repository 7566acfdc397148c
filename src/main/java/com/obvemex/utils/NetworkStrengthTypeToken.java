package com.obvemex.utils;

import com.obvemex.remote.models.NetworkStrength;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for NetworkStrength.
 */
public final class NetworkStrengthTypeToken extends a_2<NetworkStrength> {
}
