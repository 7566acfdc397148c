/*
 * Gson type token that lets Prefs rebuild stored JSON as a Bank list.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.Bank;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class BankListTypeToken extends TypeToken<List<? extends Bank>> {
}
