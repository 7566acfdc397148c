/*
 * Serializable holder for one deviceId string, with no other fields or checks.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class RecordDownloadRequest(
    val deviceId: String
):Serializable
