/*
 * The four player colours, each mapped to its own score cell.
 */
package com.obvemex.ui.game.board

enum class PlayerColor {
    GREEN, RED, YELLOW, BLUE
}
