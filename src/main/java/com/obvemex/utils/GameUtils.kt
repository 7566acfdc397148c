/*
 * Helpers for a board game played on a grid with cells 0 to 14. One maps a seat-relative track
 * position to a grid cell. Others format a millisecond duration as m:ss, rotate a color index
 * among four seats, and read a run of bit characters as a number. The functions share no state.
 */
package com.obvemex.utils

import com.obvemex.ui.game.board.Point

/**
 * Returns (-1,-1) for a position above 56, a seat outside 0 until numberOfPlayers, or a player
 * count other than 2 or 4; two players use the same track offsets and home columns as seats 0 and
 * 2 of four.
 */
fun indexToCoordinates(position: Int, seatIndex: Int, numberOfPlayers: Int): Point<Int>{

    if (position > 56){
        return Point(-1,-1)
    }

    if (seatIndex >= numberOfPlayers || seatIndex < 0){
        return Point(-1,-1)
    }

    if (numberOfPlayers == 2 || numberOfPlayers==4){

        // Positions 51 and above lie on the player's home column
        if (position>=51){

            if (numberOfPlayers==2) {
                return if (seatIndex == 0) {
                    Point(7, 14 - (position - 50))
                } else {
                    Point(7, 0 + (position - 50))
                }

            }
            else{
                return when(seatIndex){
                    0 -> {
                        Point(7, 14 - (position - 50))
                    }
                    1->{
                        Point(0 + (position - 50), 7)
                    }
                    2 ->{
                        Point(7, 0 + (position - 50))
                    }
                    3->{
                        Point(14 - (position - 50), 7)
                    }
                    else ->{
                        Point(-1,-1)
                    }
                }
            }
        }

        // Shift the seat-relative position onto the shared 52-square track
        val convertedIndex = if (numberOfPlayers == 2){
            (seatIndex* 26+position)% 52
        } else{
            (seatIndex* 13+position)% 52
        }

        // Each range is one straight run of the track. For example, 4 players, seat 1, position 3
        // gives (13+3)%52=16, which falls in 13..17 and gives (4,6).
        return when(convertedIndex){
            in Int.MIN_VALUE..4 -> {
                Point (6, 13-(0+convertedIndex))
            }

            in 5..10 -> {
                Point(6-(convertedIndex-4), 8)
            }

            in 11..12 -> {
                Point(0,8-(convertedIndex-10))
            }
            in 13..17 -> {
                Point(0+(convertedIndex-12),6)
            }
            in 18..23 ->{
                Point(6,6-(convertedIndex-17))
            }
            in 24..25 -> {
                Point((6+(convertedIndex-23)),0)
            }
            in 26..30 ->{
                Point(8,0+(convertedIndex-25))
            }
            in 31..36 -> {
                Point(8+(convertedIndex-30),6)
            }

            in 37..38 -> {
                Point(14, 6+(convertedIndex-36))
            }

            in 39..43 ->{
                Point(14-(convertedIndex-38),8)
            }
            in 44..49 ->{
                Point(8, 8+(convertedIndex-43))
            }
            in 50..51 ->{
                Point((8-(convertedIndex-49)),14)
            }
            else ->{
                Point(-1,-1)
            }
        }
    }

    return Point(-1,-1)
}

/**
 * v is milliseconds and integer division drops the remainder, so 75500 gives "1:15" and 65000
 * gives "1:05"; minutes are not capped at 60.
 */
fun formatEpoch(v: Long): String {
    val timeInSecs = v.toInt()/1000
    val mins = timeInSecs/60
    val secs = timeInSecs%60
    if (secs < 10) {
        return "$mins:0$secs"
    }
    return "$mins:$secs"
}

/**
 * Adding 4 keeps the sum non-negative for rotationBy up to i+4. For example, i=1 and rotationBy=3
 * give 2.
 */
fun rotateColor(i: Int, rotationBy: Int): Int {
    return (i+4-rotationBy)%4
}

/**
 * Reads len characters from startingIndex as a most-significant-first binary number, where any
 * character other than '1' counts as 0. For example, "0110" with 0 and 4 gives 6, and len 0 gives
 * 0.
 */
fun convertToDecimal(bitString: String, startingIndex: Int, len: Int): Long {
    var num = 0L
    for (i in 0 until len) {
        num = num*2
        if (bitString[startingIndex+i] == '1') num += 1
    }

    return num
}
