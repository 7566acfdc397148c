/*
 * The three kinds of dice message that showOverlay can attach to a tutorial highlight.
 */
package com.obvemex.ui.tutorial

enum class DiceMsg {
    Move, Kill, Home
}
