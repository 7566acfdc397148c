/*
 * Tutorial step values; Presenter advances through them in its own order.
 */
package com.obvemex.ui.tutorial

enum class Step { Init, Move, Kill, Home, Timer, Score, Final }
