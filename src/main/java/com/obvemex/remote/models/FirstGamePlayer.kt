/*
 * Describes one player: name, image and userId are fixed; the other five fields are vars.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstGamePlayer(val name: String,
                           val image: String,
                           val userId: String,
                           var tokenPositions: List<Int>,
                           var sixCounter: Int,
                           var turnsSkipped: Int,
                           var left: Boolean,
                           var abandoned: Boolean): Serializable
