/*
 * Handles the reply to the record-download request made from the splash screen. It clears the
 * saved flag when the server reports success or says the download is already recorded, so later
 * launches stop resending it; a failure leaves the flag set.
 */
package com.obvemex.ui.splash

import com.obvemex.remote.models.StatusResponse

import com.obvemex.ServiceProvider as AppState

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecordDownloadCallback : Callback<StatusResponse> {
    override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
        val splashResponse = response.body()
        if (splashResponse != null && (splashResponse.status || splashResponse.reason == "Download already recorded")) {
            AppState.prefs.shouldCallRecordDownload = false
        }
    }

    override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
        // Just ignore
    }
}
