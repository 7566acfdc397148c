/*
 * The screen areas that the tutorial overlay can highlight, passed to showOverlay.
 */
package com.obvemex.ui.tutorial

enum class HighlightLocation {
    Dice, Token, Kill, Home, Timer, Score
}
