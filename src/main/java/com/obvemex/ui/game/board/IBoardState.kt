/*
 * Declares the board state that a board view drives: display flags, optional bonus and focus
 * values, piece moves and kills along a path of cells that take a completion callback, focus and
 * click hooks, animation cancels and score updates.
 */
package com.obvemex.ui.game.board

interface IBoardState {

    var showPieceScore: Boolean
    var isLeague : Boolean
    var playerBonus: Pair<Int, Int>?
    var focusedPlayer: Int?

    fun drawBoard(array: Array<Triple<Point<Int>, Int, Int>>, size: Int)

    fun setPieceScore(playerIndex: Int, pieceIndex: Int, score: Int)

    fun movePiece(playerIndex: Int, pieceIndex: Int, path: List<Point<Int>>, callback: () -> Unit)

    fun killPiece(playerIndex: Int, pieceIndex: Int, path: List<Point<Int>>, callback: () -> Unit)

    fun showBonusAnim(player: Int)

    fun initPlayer(player: Int)

    fun focusPieces(pieceIndices: List<Int>)

    fun unFocusPieces()

    val cellWidth: Float

    fun whichPieceClicked(index: Int)

    fun onBoardClick()

    fun onPieceClick()

    fun cancelAnim()

    fun cancelMovePieceAnim()

    fun setScores(array: Array<Int>, size: Int)
}
