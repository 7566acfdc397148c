package com.obvemex.utils;

import com.obvemex.remote.models.UserSettings;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for UserSettings.
 */
public final class UserSettingsTypeToken extends a_2<UserSettings> {
}
