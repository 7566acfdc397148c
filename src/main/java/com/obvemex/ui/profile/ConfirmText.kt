/*
 * Carries a confirm sheet's message and two button labels, each nullable.
 */
package com.obvemex.ui.profile

data class ConfirmText(val text: String?,
                       val positiveText: String?,
                       val negativeText: String?)
