/*
 * Retrofit callback that copies a wallet response's winnings and money into the shared prefs; a
 * failed call leaves the prefs unchanged.
 */
package com.obvemex.ui.bot;

import com.obvemex.remote.models.WalletStatus;

import com.obvemex.ServiceProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class WalletFetchCallback implements Callback<WalletStatus> {
   @Override
   public void onResponse(
           final Call<WalletStatus> call,
           final Response<WalletStatus> response
   ) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");
      WalletStatus it = response.body();
      // Retrofit gives a null body for non-2xx responses; a default WalletStatus is then used, and
      // its values are written.
      WalletStatus walletStatus = it != null ? it : new WalletStatus();
      ServiceProvider.prefs.setWinnings(walletStatus.getWinnings());
      ServiceProvider.prefs.setMoney(walletStatus.getMoney());
   }

   @Override
   public void onFailure(
           final Call<WalletStatus> call,
           final Throwable t
   ) {
      Intrinsics.checkNotNullParameter(call, "call");
      // Failure only checks its arguments, so the previously stored winnings and money stay as
      // they were.
      Intrinsics.checkNotNullParameter(t, "t");
   }
}
