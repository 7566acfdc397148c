/*
 * Declares the file-private log tag string for the tutorial activity.
 */
@file:JvmName("TutorialActivityKt")

package com.obvemex.ui.tutorial

private const val TAG = "TutorialActivity"
