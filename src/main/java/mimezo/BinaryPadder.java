/*
 * Turns one byte into an eight-character binary string; PingSocketListener applies it to each byte
 * of a binary message.
 */
package mimezo;

import java.util.Arrays;

import pe.Function1;

import qe.Lambda;

import v2.Intrinsics;

import xe.k_2;

public final class BinaryPadder extends Lambda implements Function1 {

    public static final BinaryPadder INSTANCE = new BinaryPadder();

    public BinaryPadder() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Masking with 255 maps a signed byte into 0..255, so -1 gives 11111111 and 5 gives "101",
        // which %8s left-pads with spaces to width eight.
        String lf = String.format("%8s", Arrays.copyOf(new Object[]{Integer.toBinaryString(((Number) obj).byteValue() & 255)}, 1));
        Intrinsics.q(lf, "format(format, *args)");
        return k_2.N(lf, ' ', '0', false, 4);
    }
}
