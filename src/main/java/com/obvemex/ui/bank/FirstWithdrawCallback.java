/*
 * Handles the reply on whether the user's next withdrawal is still the first. The stored flag
 * changes only for a non-null body with a true status; a network failure leaves it as it was.
 */
package com.obvemex.ui.bank;

import com.obvemex.ServiceProvider;
import com.obvemex.remote.models.FirstWithdrawResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the wallet's first-withdrawal report: stores whether the next withdrawal is still the
 * first one ("first"), which picks the withdrawal limit.
 */
public final class FirstWithdrawCallback implements Callback<FirstWithdrawResponse> {
    @Override
    public void onFailure(Call<FirstWithdrawResponse> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<FirstWithdrawResponse> call, Response<FirstWithdrawResponse> response) {
        FirstWithdrawResponse res = response.body();
        if (res != null && res.getStatus()) {
            // Any withdrawl value other than exactly "first", null included, stores false.
            ServiceProvider.prefs.setFirstWithdraw(Intrinsics.areEqual(res.getWithdrawl(), "first"));
        }
    }
}
