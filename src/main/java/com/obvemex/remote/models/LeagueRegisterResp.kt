/*
 * Registration reply with money, winnings, dice values, a registrationId and a board held as
 * nested Int lists.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueRegisterResp(
    val money: Float,
    val winnings: Float,
    val dice: List<Int>,
    val registrationId: String,
    val board: List<List<Int>>
) : StatusResponse(), Serializable
