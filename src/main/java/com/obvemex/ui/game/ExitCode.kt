package com.obvemex.ui.game

/**
 * Defines exit mode of game.
 */
enum class ExitCode {
    /**
     * How a game ended: OK for a normal finish, TIMEOUT when time ran out, ERROR on failure.
     */
    OK, TIMEOUT, ERROR
}
