/*
 * Formats one byte as exactly eight binary digits, unsigned and zero-padded; for example 5 becomes
 * 00000101 and -1 becomes 11111111.
 */
package com.obvemex.ui.game

internal object BinaryDigitsFormatter : (Byte) -> CharSequence {
    override fun invoke(value: Byte): CharSequence {
        // Masking with 0xFF keeps negative bytes to their low eight bits, and the %8s padding
        // spaces are then turned into zeros.
        return String.format("%8s", Integer.toBinaryString(value.toInt() and 0xFF)).replace(' ', '0')
    }
}
