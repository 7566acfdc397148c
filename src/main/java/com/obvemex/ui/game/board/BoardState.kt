/*
 * Keeps the position, scale and score of every player's pieces, and drives the animations that an
 * IBoardView draws. Clicks from the view are passed straight on to the presenter. drawBoard takes
 * (cell, player, piece index) triples and groups them by cell in a reusable buffer. When more than
 * four pieces share a cell, it swaps entries so that each player with pieces there gets one of the
 * last four slots. It then turns every entry into a pixel position and scale, clears the buffer
 * and redraws. The move, kill, focus and bonus animations write piece or bonus state on every
 * frame and keep their animators in fields so they can be ended or cancelled later. initPlayer
 * must run before drawBoard or any move, because it sets the bitmap offset that every position
 * uses.
 */
package com.obvemex.ui.game.board

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import com.obvemex.ui.game.IGameContract
import com.obvemex.utils.SoundCategory
import com.obvemex.utils.SoundService
import kotlin.math.floor

/**
 * rotationBy is only passed on to view.init; it does not affect any position computed here.
 */
class BoardState (val view: IBoardView, private val presenter: IGameContract.BoardPresenter, private val rotationBy: Int) : IBoardState {
    override var isLeague : Boolean = false
    override var showPieceScore : Boolean = false
    override var focusedPlayer : Int? = null
    override var playerBonus : Pair<Int, Int>? = null

    /**
     * Four players by default; initPlayer replaces this list, and the list index is the player
     * number that every other method takes.
     */
    var players = listOf(PlayerColor.GREEN, PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.BLUE).map {
        newPlayer(it)
    }
    /**
     * Read once at construction, while getActualPos and drawBoard ask the view for the cell width
     * again on each call.
     */
    override val cellWidth: Float = view.getCellWidth()

    /**
     * Half the piece bitmap size, so subtracting it turns a cell-centre point into the bitmap's
     * top-left corner; it stays (0.5, 0.5) until initPlayer runs.
     */
    private var offset = Point(0.5f, 0.5f)

    /**
     * Kept so cancelAnim and unFocusPieces can stop them; each start replaces the stored
     * reference.
     */
    private var bonusAnim: ValueAnimator? = null
    private var pieceFocusAnim: ValueAnimator? = null
    private var movePieceAnim: ValueAnimator? = null

    //list of pairs where pair.first is the relative pos from the center of the cell, in cell widths
    //pair.second is the scale
    private val piecePositionsList : List<Pair<Point<Float>, Float>> = listOf(
        Pair(Point(0f, 0f), 1f),//len == 1
        Pair(Point(-0.25f, 0f), 0.6f),//len == 2
        Pair(Point(0.25f, 0f), 0.6f),
        Pair(Point(0f, -0.25f), 0.6f),//len == 3
        Pair(Point(-0.25f, 0.25f), 0.6f),
        Pair(Point(0.25f, 0.25f), 0.6f),
        Pair(Point(-0.25f, -0.25f), 0.5f),//len == 4
        Pair(Point(-0.25f, 0.25f), 0.5f),
        Pair(Point(0.25f, -0.25f), 0.5f),
        Pair(Point(0.25f, 0.25f), 0.5f),
    )
    /**
     * Scratch buffer indexed [x][y][slot]: element 0 holds the player and element 1 the piece
     * index, with -1 marking a free slot. Cells run from 0 to 14, and each cell holds at most 16
     * entries. Between drawBoard calls every entry is -1 again.
     */
    private val auxiliaryArray4D: Array<Array<Array<Array<Int>>>> = Array(15){i-> Array(15){j-> Array(16){k-> Array(2){ -1} } } }
    /**
     * Encoded keys (x + y*15) of the cells that the current drawBoard call has written to; the
     * first helperAuxiliaryIndex entries are valid.
     */
    private val auxiliaryArrayUniqueBoardPositions: Array<Int> = Array(16){-1}

    /**
     * Two players gives GREEN as player 0 and YELLOW as player 1; any other count gives four
     * players.
     */
    override fun initPlayer(count : Int) {
        players = when(count) {
            2 -> listOf(PlayerColor.GREEN, PlayerColor.YELLOW).map{newPlayer(it)}
            else -> listOf(PlayerColor.GREEN, PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.BLUE).map{newPlayer(it)}
        }
        view.init(this, rotationBy)
        // Read after view.init; if the first player's bitmap is still null at this point, the !!
        // throws.
        offset = Point(players[0].bitmap!!.width/2f, players[0].bitmap!!.height/2f)
    }

    /**
     * piece is an index understood by getPieceByIndex, not a board cell.
     */
    override fun setPieceScore(player: Int, piece: Int, score: Int) {
        players[player].pieces.getPieceByIndex(piece).score = score
    }

    /**
     * These three methods do nothing themselves and hand the event to the presenter.
     */
    override fun whichPieceClicked(piece: Int) {
        presenter.whichPieceClicked(piece)
    }

    override fun onBoardClick() {
        presenter.onBoardClick()
    }

    override fun onPieceClick() {
        presenter.onPieceClick()
    }

    /**
     * A move takes 150 ms per path point, bobs the scale and plays a step sound; for example, a
     * 5-point path runs for 750 ms.
     */
    override fun movePiece(player: Int, piece: Int, path: List<Point<Int>>, cb: () -> Unit) {
        movePieceAlongPath(player, piece, path, (path.size * 150L), true, cb)
    }

    /**
     * A kill runs faster, at 100 ms per point, with no scale change and no sound.
     */
    override fun killPiece(player: Int, piece: Int, path: List<Point<Int>>, cb: () -> Unit) {
        movePieceAlongPath(player, piece, path, (path.size * 100L), false, cb)
    }

    /**
     * path must hold at least one point; a single point gives a 0 to 0 animation that lands
     * straight in the final branch.
     */
    private fun movePieceAlongPath(player: Int, piece: Int, path: List<Point<Int>>, duration: Long, isMove: Boolean, cb: () -> Unit) {
        var prevIndex = -1
        val len = path.size
        // The animated value runs from the first path index to the last; its integer part is the
        // current segment and its fraction is the progress within that segment.
        val anim = ValueAnimator.ofFloat(0f, (len - 1f)).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                val percent = it.animatedValue as Float
                // For example, with 4 points and value 1.3, i is 1, so the piece sits 30 percent
                // of the way from path[1] to path[2].
                val i = floor(percent).toInt()
                val piece  = players[player].pieces.getPieceByIndex(piece)
                if (i+1 < len) {
                    val partialPercent = percent - i
                    val from = path[i].getActualPos()
                    val to   = path[i + 1].getActualPos()
                    piece.pos = from + (to - from) * partialPercent
                    // The scale peaks at 1.5 halfway between two cells and is 1.0 on each cell; at
                    // a fraction of 0.3 it is 1.5 - 0.2 = 1.3.
                    if (isMove) piece.scale = 1.5f - kotlin.math.abs((partialPercent - 0.5f))
                } else {
                    // Reached when the value equals the last index, which snaps the piece exactly
                    // onto the final cell at normal scale.
                    piece.pos = path[i].getActualPos()
                    piece.scale = 1f
                }
                view.redraw()
                // The sound plays once each time the value enters a new segment, so an N-point
                // path gives N-1 sounds and none on arrival.
                if (isMove && i != prevIndex && i < len - 1) {
                    SoundService.playSound(SoundCategory.MOVE_TOKEN)
                    prevIndex = i
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // An Android animator also calls onAnimationEnd after cancel, so cb still runs
                // when cancelMovePieceAnim or cancelAnim stops the move.
                override fun onAnimationEnd(animation: Animator) {
                    cb()
                }
            })
        }
        // The animator is stored only after it starts; a move that is still running is not stopped
        // here, just no longer referenced.
        anim.start()
        movePieceAnim = anim
    }

    /**
     * Only player 0's pieces are animated; pieces holds indices for getPieceByIndex.
     */
    override fun focusPieces(pieces: List<Int>) {
        // Base positions are captured once, here, and every frame writes the base plus the bob
        // offset. A drawBoard made during the focus is therefore overwritten on the next frame.
        val initialPos = mutableMapOf<Int, Point<Float>>().also {map ->
            pieces.forEach { map[it] = players[0].pieces.getPieceByIndex(it).pos }
        }
        val drawUserPiecesPos : (Point<Float>) -> Unit = {pos ->
            initialPos.forEach{(index, p) ->
                players[0].pieces.getPieceByIndex(index).pos = p + pos
            }
            view.redraw()
        }

        // The animator bobs pieces 0 to 10 pixels down and back every 400 ms, repeating until it
        // is ended or cancelled.
        val anim = ValueAnimator.ofFloat(0f, 10f).apply {
            duration = 400
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                drawUserPiecesPos(Point(0f, it.animatedValue as Float))
            }
            addListener(object : AnimatorListenerAdapter() {
                // Both end() and cancel() lead here, so the pieces are put back on their captured
                // base positions.
                override fun onAnimationEnd(animation: Animator) {
                    drawUserPiecesPos(Point(0f, 0f))
                }
            })
        }
        anim.start()
        pieceFocusAnim = anim
    }

    override fun unFocusPieces() {
        // end() fires onAnimationEnd, which restores the pieces before the reference is dropped.
        pieceFocusAnim?.end()
        pieceFocusAnim = null
    }

    /**
     * For example, cell (2,5) with a cell width of 40 and an offset of (20,20) gives (2.5*40,
     * 5.5*40) - (20,20) = (80, 200), the top-left corner that centres the bitmap in the cell.
     */
    private fun Point<Int>.getActualPos(): Point<Float> {
        //count from center not from corner
        return ((this + Point(0.5f, 0.5f)) * view.getCellWidth()) - offset
    }

    /**
     * Scratch state for drawBoard, reset before each use; because it lives in fields, drawBoard
     * must not run again while a call is still in progress.
     */
    private var helperIndex0 = -1
    private var helperIndex1 = -1
    private var helperIndex2 = -1
    private var helperIndex3 = -1
    private var tempIndex0 = -1
    private var tempIndex1 = -1
    private var tempIndex2 = -1
    private var tempIndex3 = -1
    private var tempX = -1
    private var tempY = -1

    private var helperAuxiliaryIndex = 0
    private var helperCount0 = 0
    private var helperCount1 = 0
    private var helperCount2 = 0
    private var helperCount3 = 0
    private var tempCount0 = 0
    private var tempCount1 = 0
    private var tempCount2 = 0
    private var tempCount3 = 0
    private var helperX = 0
    private var helperY = 0
    /**
     * Uses only the first num entries of s; each triple holds a cell, a player in the range 0..3
     * and a piece index, and the cell's x and y must lie in 0..14.
     */
    override fun drawBoard(s: Array<Triple<Point<Int>, Int, Int>>, num: Int) {
        for (i in 0 until num) {
            // If the cell already has an entry, the piece is appended to the first free slot; when
            // all 16 slots are full, the piece is not recorded.
            if(auxiliaryArray4D[s[i].first.x][s[i].first.y][0][0] != -1) {
                for (j in 0 until 16) {
                    if (auxiliaryArray4D[s[i].first.x][s[i].first.y][j][0] == -1) {
                        auxiliaryArray4D[s[i].first.x][s[i].first.y][j][0] = s[i].second
                        auxiliaryArray4D[s[i].first.x][s[i].first.y][j][1] = s[i].third
                        break
                    }
                }
            } else {
                // This is the first piece in the cell, so its key is saved for the later passes;
                // for example, (3,7) is stored as 3 + 7*15 = 108.
                auxiliaryArrayUniqueBoardPositions[helperAuxiliaryIndex] = s[i].first.x + s[i].first.y*15
                auxiliaryArray4D[s[i].first.x][s[i].first.y][0][0] = s[i].second
                auxiliaryArray4D[s[i].first.x][s[i].first.y][0][1] = s[i].third
                helperAuxiliaryIndex++
            }
        }
        // Second pass: for each occupied cell, count each player's entries and note the first slot
        // each player uses.
        for (u in 0 until helperAuxiliaryIndex) {
            // Decodes the key; 108 gives x = 108 % 15 = 3, then 108 / 15 = 7, so y = 7 % 15 = 7.
            tempX = auxiliaryArrayUniqueBoardPositions[u]
            helperX = tempX%15
            tempX /= 15
            helperY = (tempX)%15
            helperCount0 = 0
            helperCount1 = 0
            helperCount2 = 0
            helperCount3 = 0
            helperIndex0 = -1
            helperIndex1 = -1
            helperIndex2 = -1
            helperIndex3 = -1
            // Entries are packed from slot 0, so the first -1 marks the end of the cell's list.
            for (j in 0 until 16) {
                if (auxiliaryArray4D[helperX][helperY][j][0] == -1) {
                    break
                } else if (auxiliaryArray4D[helperX][helperY][j][0] == 0) {
                    helperCount0 += 1
                    if (helperIndex0 == -1){
                        helperIndex0 = j
                    }
                } else if (auxiliaryArray4D[helperX][helperY][j][0] == 1) {
                    helperCount1 += 1
                    if (helperIndex1 == -1){
                        helperIndex1 = j
                    }
                } else if (auxiliaryArray4D[helperX][helperY][j][0] == 2) {
                    helperCount2 += 1
                    if (helperIndex2 == -1){
                        helperIndex2 = j
                    }
                } else if (auxiliaryArray4D[helperX][helperY][j][0] == 3) {
                    helperCount3 += 1
                    if (helperIndex3 == -1){
                        helperIndex3 = j
                    }
                }
            }
            val totalCount = helperCount0 + helperCount1 + helperCount2 + helperCount3
            // With more than four entries, the final pass places them at slot j%4, so only the
            // last four entries get four distinct spots and earlier ones share those spots.
            if(totalCount > 4){
                tempCount0 = 0
                tempCount1 = 0
                tempCount2 = 0
                tempCount3 = 0
                tempIndex0 = -1
                tempIndex1 = -1
                tempIndex2 = -1
                tempIndex3 = -1
                for(e in 0 until 4){
                    // Counts the players among the last four entries and the first index each one
                    // holds there.
                    if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 0){
                        tempCount0 += 1
                        if (tempIndex0 == -1){
                            tempIndex0 = totalCount-4+e
                        }
                    } else if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 1){
                        tempCount1 += 1
                        if (tempIndex1 == -1){
                            tempIndex1 = totalCount-4+e
                        }
                    } else if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 2){
                        tempCount2 += 1
                        if (tempIndex2 == -1){
                            tempIndex2 = totalCount-4+e
                        }
                    } else if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 3){
                        tempCount3 += 1
                        if (tempIndex3 == -1){
                            tempIndex3 = totalCount-4+e
                        }
                    }
                }
                //player 0 priority
                if (helperCount0 > 0 && tempCount0 == 0) {
                    // Player 0 has pieces here but none in the last four, so its first entry,
                    // which lies before the last four, is swapped with an entry of a player
                    // holding more than one of the last four. With 4 slots and at most 3 other
                    // players, such a player exists. Example: [0,1,1,2,2,1] has last four 1,2,2,1;
                    // index 0 swaps with index 2, giving [1,1,0,2,2,1].
                    tempX = auxiliaryArray4D[helperX][helperY][helperIndex0][0]
                    tempY = auxiliaryArray4D[helperX][helperY][helperIndex0][1]
                    if (tempCount1 > 1) {
                        auxiliaryArray4D[helperX][helperY][helperIndex0][0] = auxiliaryArray4D[helperX][helperY][tempIndex1][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex0][1] = auxiliaryArray4D[helperX][helperY][tempIndex1][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex1][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex1][1] = tempY
                        tempCount0 += 1
                        tempCount1 -= 1
                        // The donor's old slot now holds player 0, so the donor's first remaining
                        // slot in the last four is found again; a later swap then takes an entry
                        // the donor still has.
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 1){
                                tempIndex1 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount2 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex0][0] = auxiliaryArray4D[helperX][helperY][tempIndex2][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex0][1] = auxiliaryArray4D[helperX][helperY][tempIndex2][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex2][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex2][1] = tempY
                        tempCount0 += 1
                        tempCount2 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 2){
                                tempIndex2 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount3 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex0][0] = auxiliaryArray4D[helperX][helperY][tempIndex3][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex0][1] = auxiliaryArray4D[helperX][helperY][tempIndex3][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex3][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex3][1] = tempY
                        tempCount0 += 1
                        tempCount3 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 3){
                                tempIndex3 = totalCount-4+e
                                break
                            }
                        }
                    }
                }
                //player 1 priority
                if (helperCount1 > 0 && tempCount1 == 0) {
                    tempX = auxiliaryArray4D[helperX][helperY][helperIndex1][0]
                    tempY = auxiliaryArray4D[helperX][helperY][helperIndex1][1]
                    if (tempCount0 > 1) {
                        auxiliaryArray4D[helperX][helperY][helperIndex1][0] = auxiliaryArray4D[helperX][helperY][tempIndex0][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex1][1] = auxiliaryArray4D[helperX][helperY][tempIndex0][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex0][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex0][1] = tempY
                        tempCount1 += 1
                        tempCount0 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 0){
                                tempIndex0 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount2 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex1][0] = auxiliaryArray4D[helperX][helperY][tempIndex2][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex1][1] = auxiliaryArray4D[helperX][helperY][tempIndex2][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex2][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex2][1] = tempY
                        tempCount1 += 1
                        tempCount2 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 2){
                                tempIndex2 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount3 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex1][0] = auxiliaryArray4D[helperX][helperY][tempIndex3][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex1][1] = auxiliaryArray4D[helperX][helperY][tempIndex3][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex3][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex3][1] = tempY
                        tempCount1 += 1
                        tempCount3 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 3){
                                tempIndex3 = totalCount-4+e
                                break
                            }
                        }
                    }
                }
                //player 2 priority
                if (helperCount2 > 0 && tempCount2 == 0) {
                    tempX = auxiliaryArray4D[helperX][helperY][helperIndex2][0]
                    tempY = auxiliaryArray4D[helperX][helperY][helperIndex2][1]
                    if (tempCount0 > 1) {
                        auxiliaryArray4D[helperX][helperY][helperIndex2][0] = auxiliaryArray4D[helperX][helperY][tempIndex0][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex2][1] = auxiliaryArray4D[helperX][helperY][tempIndex0][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex0][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex0][1] = tempY
                        tempCount2 += 1
                        tempCount0 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 0){
                                tempIndex0 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount1 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex2][0] = auxiliaryArray4D[helperX][helperY][tempIndex1][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex2][1] = auxiliaryArray4D[helperX][helperY][tempIndex1][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex1][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex1][1] = tempY
                        tempCount2 += 1
                        tempCount1 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 1){
                                tempIndex1 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount3 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex2][0] = auxiliaryArray4D[helperX][helperY][tempIndex3][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex2][1] = auxiliaryArray4D[helperX][helperY][tempIndex3][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex3][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex3][1] = tempY
                        tempCount2 += 1
                        tempCount3 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 3){
                                tempIndex3 = totalCount-4+e
                                break
                            }
                        }
                    }
                }
                //player 3 priority
                if (helperCount3 > 0 && tempCount3 == 0) {
                    tempX = auxiliaryArray4D[helperX][helperY][helperIndex3][0]
                    tempY = auxiliaryArray4D[helperX][helperY][helperIndex3][1]
                    if (tempCount0 > 1) {
                        auxiliaryArray4D[helperX][helperY][helperIndex3][0] = auxiliaryArray4D[helperX][helperY][tempIndex0][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex3][1] = auxiliaryArray4D[helperX][helperY][tempIndex0][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex0][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex0][1] = tempY
                        tempCount3 += 1
                        tempCount0 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 0){
                                tempIndex0 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount1 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex3][0] = auxiliaryArray4D[helperX][helperY][tempIndex1][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex3][1] = auxiliaryArray4D[helperX][helperY][tempIndex1][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex1][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex1][1] = tempY
                        tempCount3 += 1
                        tempCount1 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 1){
                                tempIndex1 = totalCount-4+e
                                break
                            }
                        }
                    } else if(tempCount2 > 1){
                        auxiliaryArray4D[helperX][helperY][helperIndex3][0] = auxiliaryArray4D[helperX][helperY][tempIndex2][0]
                        auxiliaryArray4D[helperX][helperY][helperIndex3][1] = auxiliaryArray4D[helperX][helperY][tempIndex2][1]
                        auxiliaryArray4D[helperX][helperY][tempIndex2][0] = tempX
                        auxiliaryArray4D[helperX][helperY][tempIndex2][1] = tempY
                        tempCount3 += 1
                        tempCount2 -= 1
                        for (e in 0 until 4) {
                            if(auxiliaryArray4D[helperX][helperY][totalCount-4+e][0] == 2){
                                tempIndex2 = totalCount-4+e
                                break
                            }
                        }
                    }
                }
            }
        }
        // Third pass: converts each entry into a pixel position and scale on its piece.
        for (u in 0 until helperAuxiliaryIndex) {
            tempX = auxiliaryArrayUniqueBoardPositions[u]
            helperX = tempX%15
            tempX /= 15
            helperY = (tempX)%15
            helperCount0 = 0
            for (j in 0 until 16) {
                if(auxiliaryArray4D[helperX][helperY][j][0] == -1){
                    break
                } else {
                    helperCount0 += 1
                }
            }
            // Four or more entries all use the four-spot layout of piecePositionsList.
            if(helperCount0 > 4){
                helperCount0 = 4
            }
            for (j in 0 until 16) {
                if (auxiliaryArray4D[helperX][helperY][j][0] == -1) {
                    break
                } else {
                    tempX = auxiliaryArray4D[helperX][helperY][j][0]
                    tempY = auxiliaryArray4D[helperX][helperY][j][1]
                    // For example, two pieces in a cell take entries 1 and 2 of
                    // piecePositionsList, left and right of centre at scale 0.6; six pieces use
                    // entries 6 to 9 by j%4.
                    val piecePositionInCell = if(helperCount0 == 1){
                        piecePositionsList[0]
                    } else if(helperCount0 == 2 && j == 0){
                        piecePositionsList[1]
                    } else if(helperCount0 == 2 && j == 1){
                        piecePositionsList[2]
                    } else if(helperCount0 == 3 && j == 0){
                        piecePositionsList[3]
                    } else if(helperCount0 == 3 && j == 1){
                        piecePositionsList[4]
                    } else if(helperCount0 == 3 && j == 2){
                        piecePositionsList[5]
                    } else if(helperCount0 == 4 && j%4 == 0){
                        piecePositionsList[6]
                    } else if(helperCount0 == 4 && j%4 == 1){
                        piecePositionsList[7]
                    } else if(helperCount0 == 4 && j%4 == 2){
                        piecePositionsList[8]
                    } else if(helperCount0 == 4 && j%4 == 3){
                        piecePositionsList[9]
                    } else {
                        throw Exception("should not occur for getPiecePosition len: ${helperCount0} i: $j")
                    }
                    // Cell centre, minus the offset scaled with the piece, plus the spot's shift
                    // in cell widths. Example: cell x = 2, width 40, offset 20, spot -0.25 at
                    // scale 0.6 gives 100 - 12 - 10 = 78.
                    val x = (helperX + (0.5f))*(view.getCellWidth()) -  (offset.x * piecePositionInCell.second) + (piecePositionInCell.first.x * view.getCellWidth())
                    val y = (helperY + (0.5f))*(view.getCellWidth()) -  (offset.y * piecePositionInCell.second) + (piecePositionInCell.first.y * view.getCellWidth())
                    // tempX and tempY here are the player and piece index read from the buffer,
                    // not coordinates.
                    val piece = players[tempX].pieces.listOfPieces[tempY]
                    piece.pos = Point(x, y)
                    piece.cellX = helperX
                    piece.cellY = helperY
                    // cellX and cellY are written here together with the position and scale.
                    piece.scale = piecePositionInCell.second
                }
            }
        }
        helperX = 0
        helperY = 0
        // Last pass: sets every used slot and key back to -1 so the next call starts from an empty
        // buffer.
        for (u in 0 until helperAuxiliaryIndex) {
            tempX = auxiliaryArrayUniqueBoardPositions[u]
            helperX = tempX%15
            tempX /= 15
            helperY = (tempX)%15
            for (j in 0 until 16) {
                if(auxiliaryArray4D[helperX][helperY][j][0] == -1){
                    break
                } else {
                    auxiliaryArray4D[helperX][helperY][j][0] = -1
                    auxiliaryArray4D[helperX][helperY][j][1] = -1
                }
            }
            auxiliaryArrayUniqueBoardPositions[u] = -1
        }
        // Resetting the count here is what makes the next call start recording keys from index 0.
        helperAuxiliaryIndex = 0
        view.redraw()
    }

    /**
     * Copies the first len scores onto players in order; len must not exceed either the players
     * list or scores.
     */
    override fun setScores(scores: Array<Int>, len: Int) {
        for (i in 0 until len){
            players[i].score = scores[i]
        }
        view.redraw()
    }

    /**
     * Fades playerBonus for the given player from 255 to 0 over 3 seconds, starting slowly and
     * speeding up, and redraws each frame.
     */
    override fun showBonusAnim(player: Int) {
        val anim = ValueAnimator.ofInt(255, 0).apply {
            this.duration = 3000
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                playerBonus = Pair(player, it.animatedValue as Int)
                view.redraw()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Also runs on cancel, so the bonus is cleared when cancelAnim stops it.
                    playerBonus = null
                }
            })
        }
        anim.start()
        bonusAnim = anim
    }

    /**
     * Stops all three animations; their end listeners still run, so pieces return to their base
     * positions, the move callback fires and the bonus is cleared.
     */
    override fun cancelAnim() {
        pieceFocusAnim?.cancel()
        movePieceAnim?.cancel()
        bonusAnim?.cancel()
    }

    /**
     * Only the move or kill animation is stopped, and its callback still runs through
     * onAnimationEnd.
     */
    override fun cancelMovePieceAnim() {
        movePieceAnim?.cancel()
    }
}
