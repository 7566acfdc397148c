/*
 * Pairs a filter's TextView with a lambda that reports its current state.
 */
package com.obvemex.ui.home

import android.widget.TextView

data class QuickFilterButton(val view: TextView, val getValue: () -> Boolean)
