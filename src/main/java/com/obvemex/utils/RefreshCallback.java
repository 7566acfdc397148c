/*
 * Reports the result of the push-token refresh request to the user through ServiceProvider.toast.
 * A reply that arrives stays silent unless its body says the request failed and gives a reason. A
 * failed call always shows a generic message.
 */
package com.obvemex.utils;

import com.obvemex.remote.models.StatusResponse;

import com.obvemex.ServiceProvider;

import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RefreshCallback implements Callback<StatusResponse> {
    @Override
    public void onResponse(
        Call<StatusResponse> call,
        Response<StatusResponse> fcmResponse
    ) {
        StatusResponse statusResponse = fcmResponse.body();

        // A response with no body, such as one that could not be parsed, shows no toast.
        if ((statusResponse != null) && !statusResponse.getStatus() && !StringsKt.isBlank(statusResponse.getReason())) {
            ServiceProvider.toast.invoke(statusResponse.getReason());
        }
    }

    @Override
    public void onFailure(
        Call<StatusResponse> call,
        Throwable throwable
    ) {
        // Retrofit calls this when the request could not complete, for example on a network error.
        ServiceProvider.toast.invoke("Some Error Occurred");
    }
}
