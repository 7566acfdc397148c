/*
 * One timestamped game event, collected into FirstGameResultRequest's history list.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class GameHistoryItem ( val event : String, val time : Long ) : Serializable
