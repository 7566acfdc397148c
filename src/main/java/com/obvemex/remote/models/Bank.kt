package com.obvemex.remote.models

import java.io.Serializable

/**
 * One bank of the config's bank list; code is what the server takes, name what the list shows.
 */
data class Bank(
    val name: String = "",
    val code: String = ""
) : Serializable
