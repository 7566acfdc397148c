package com.obvemex.utils;

import com.obvemex.remote.models.StatusResponse;

import sf.b_2;
import sf.d_2;
import sf.n_2;

import state.AppState;

import xe.k_2;

/**
 * Handles the FCM token refresh reply and shows an error only when the server rejects the token.
 */
public final class RefreshCallback implements d_2<StatusResponse> {
    @Override
    public void c(
        b_2<StatusResponse> call,
        n_2<StatusResponse> fcmResponse
    ) {
        StatusResponse statusResponse = fcmResponse.b;

        // A failure with an empty reason shows nothing, and a missing response body is ignored as
        // well.
        if ((statusResponse != null) && !statusResponse.getStatus() && !k_2.K(statusResponse.getReason())) {
            AppState.getErrorHandler().showError(statusResponse.getReason());
        }
    }

    @Override
    public void b(
        b_2<StatusResponse> call,
        Throwable throwable
    ) {
        // A transport failure has no server reason, so a generic message is shown.
        AppState.getErrorHandler().showError("Some Error Occurred");
    }
}
