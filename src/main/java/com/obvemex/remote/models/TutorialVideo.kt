/*
 * Serializable value pairing a tutorial video's name with its link.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class TutorialVideo(
    val name: String,
    val link: String
): Serializable
