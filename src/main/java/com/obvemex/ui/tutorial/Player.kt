/*
 * Tutorial player data, where tokenPositions is a mutable list that can change in place after
 * construction.
 */
package com.obvemex.ui.tutorial

data class Player(
        val name: String,
        val image: Int,
        var tokenPositions: MutableList<Int>
)
