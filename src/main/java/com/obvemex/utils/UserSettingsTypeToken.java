/*
 * Gson type token that Prefs uses to rebuild stored UserSettings.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.UserSettings;

import com.google.gson.reflect.TypeToken;

public final class UserSettingsTypeToken extends TypeToken<UserSettings> {
}
