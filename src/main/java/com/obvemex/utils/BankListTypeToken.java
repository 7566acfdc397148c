package com.obvemex.utils;

import com.obvemex.remote.models.Bank;

import java.util.List;

import za.a_2;

/**
 * Prefs reads b from an instance as Gson's Type for bank lists.
 */
public final class BankListTypeToken extends a_2<List<? extends Bank>> {
}
