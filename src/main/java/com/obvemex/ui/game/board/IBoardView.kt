/*
 * Contract for a view that redraws, binds a BoardState with a rotation, and reports cell width.
 */
package com.obvemex.ui.game.board

interface IBoardView {
    fun redraw()
    fun init(boardState: BoardState, rotate : Int)
    fun getCellWidth() : Float
}
