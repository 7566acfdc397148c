/*
 * Shared rules for a four-player board game with four tokens each: it maps every player's
 * positions into the local player's frame, finds lone opponent tokens as kill targets, and judges
 * from moves and clock whether a league game is still running. getTransformedPos is the common
 * first step, and both getKillablePosition and isKill read its per-square counts, so changing how
 * it marks or counts tokens changes both.
 */
package com.obvemex.ui.league

import app.leaderboard.KillEvent
import com.obvemex.remote.models.LeagueGame
import com.obvemex.remote.models.MoveType

const val DELTA = 100L
const val DICE_ROLL_DURATION = 500L
const val LEAGUE_TURN_TIMEOUT = 10000L
const val NUM_PLAYERS = 4
const val RESULT_TIME_OFFSET = 3600000
private const val TAG = "TOURNAMENT_Presenter"
const val TIME_BANK = 60000L
const val TOTAL_MOVES = 36
/**
 * Squares between neighbouring players' frames: player i's positions are shifted by offset times
 * i.
 */
const val offset = 13
private val safePositions = listOf(0, 8, 13, 21, 26, 34, 39, 47)

fun getSafePositions(): List<Int> {
    return safePositions
}

internal fun getTransformedPos(players: List<List<Int>>): Pair<List<List<Int>>, MutableMap<Int, Int>> {

    //transform the positions of all opponents to that of the local player
    // and count how many tokens occupy each position
    val transformedTokenPositions = arrayListOf<MutableList<Int>>()
    val countOfTokensOnEachPosition = mutableMapOf<Int, Int>()
    for (playerIndex in 0 until NUM_PLAYERS) {
        val transformedPlayerTokens = arrayListOf<Int>()

        for (tokenIndex in 0 until NUM_PLAYERS) {
            val currPos = players[playerIndex][tokenIndex]
            // Tokens at 51 or above, or on a safe square by their own unshifted position, become
            // -1 and are not counted, so they can never be targets.
            if (currPos >= 51 || safePositions.contains(currPos)) {
                transformedPlayerTokens.add(-1)
                continue
            }
            // Example: player 2 at 10 maps to (10 + 26) % 52 = 36, and player 3 at 45 maps to 84 %
            // 52 = 32.
            val pos = (currPos + offset * playerIndex) % 52
            transformedPlayerTokens.add(pos)

            // Player 0's own tokens are counted too, so an opponent sharing a square with a local
            // token has a count of 2.
            if (!countOfTokensOnEachPosition.containsKey(pos))
                countOfTokensOnEachPosition[pos] = 0
            countOfTokensOnEachPosition[pos] = countOfTokensOnEachPosition[pos]!! + 1
        }

        transformedTokenPositions.add(transformedPlayerTokens)
    }
    return Pair(transformedTokenPositions, countOfTokensOnEachPosition)
}

internal fun getKillablePosition(positions: List<List<Int>>): List<Pair<Int, Int>> {
    val (transformedTokenPositions, countOfTokensOnEachPosition) = getTransformedPos(positions)

    val result = arrayListOf<Pair<Int, Int>>()
    //an opponent is killable if they only have one token on a particular position

    for (playerIndex in 1 until NUM_PLAYERS) {
        for (tokenIndex in 0 until NUM_PLAYERS) {
            val pos = transformedTokenPositions[playerIndex][tokenIndex]
            if (pos == -1)
                continue

            // Only a count of exactly 1 qualifies, so any two tokens on one square protect each
            // other.
            countOfTokensOnEachPosition[pos]?.let {
                if (it == 1) {
                    val killObj = Pair(playerIndex, tokenIndex)
                    result.add(killObj)
                }
            }
        }
    }
    return result
}

internal fun isKill(currPositions: List<List<Int>>, newTokenPosition: Int): KillEvent? {
    // The landing square is already in the local frame, where the shift is zero, so the raw limits
    // apply directly.
    if (newTokenPosition >= 51) {
        return null
    }

    if (safePositions.contains(newTokenPosition))
        return null

    val (transformedTokenPositions, countOfTokensOnEachPosition) = getTransformedPos(currPositions)

    // a lone opponent token on the landing position gets killed
    for (playerIndex in 1 until NUM_PLAYERS) {
        for (tokenIndex in 0 until transformedTokenPositions[playerIndex].size) {
            val pos = transformedTokenPositions[playerIndex][tokenIndex]
            // Entries of -1 have no count, so the comparison with 1 fails and they are skipped.
            if (countOfTokensOnEachPosition[pos] == 1 && newTokenPosition == pos) {
                return KillEvent(playerIndex, tokenIndex)
            }
        }
    }
    return null
}

fun isLeagueGameRunning(curr: LeagueGame): Boolean {
    if (curr.playerMoves.isNotEmpty()) {
        // valueOf throws IllegalArgumentException if the stored type names no MoveType constant.
        when (MoveType.valueOf(curr.playerMoves.last().type)) {
            MoveType.GameOver, MoveType.TimedOut, MoveType.LeftGame -> return false
            else -> {}
        }
    }

    val latestTimestamp: Long = if (curr.playerMoves.isEmpty()) curr.startTime else curr.playerMoves.last().timestamp
    val now = System.currentTimeMillis()

    // running while the current turn, including the time bank, has not run out
    if (now > latestTimestamp && now < maxOf(latestTimestamp + LEAGUE_TURN_TIMEOUT, curr.timeBankChargedAt) + curr.timeBankLeft) {
        return true
    }

    return false
}
