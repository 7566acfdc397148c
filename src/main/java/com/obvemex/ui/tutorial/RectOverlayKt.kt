/*
 * Float corner radius and integer padding constants for the rectangle overlay.
 */
@file:JvmName("RectOverlayKt")

package com.obvemex.ui.tutorial

const val CORNER_RADIUS = 10F

const val PADDING = 5
