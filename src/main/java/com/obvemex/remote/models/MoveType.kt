/*
 * Lists the league move kinds; renaming a constant changes the name that saved moves hold.
 */
package com.obvemex.remote.models

/**
 * Kinds of league game moves; PlayerMove.type holds the constant's name.
 */
enum class MoveType {
    GameStart,
    MoveToken,
    TimedOut,
    LeftGame,
    GameOver
}
