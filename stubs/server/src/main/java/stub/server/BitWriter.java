/*
 * Part of the stand-in backend (see StandInServer): packs the socket frames' fields, most
 * significant bit first, padded with zero bits to whole bytes, as the app's decoders read them.
 */
package stub.server;

import java.io.ByteArrayOutputStream;

final class BitWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int current;
    private int used;

    /** The low `bits` bits of value, highest first. */
    BitWriter put(long value, int bits) {
        for (int i = bits - 1; i >= 0; i--) {
            current = (current << 1) | (int) ((value >>> i) & 1);
            if (++used == 8) {
                bytes.write(current);
                current = 0;
                used = 0;
            }
        }
        return this;
    }

    BitWriter put(boolean value) {
        return put(value ? 1 : 0, 1);
    }

    /** 8-bit characters and a NUL. */
    BitWriter putString(String text) {
        for (char c : text.toCharArray()) {
            put(c, 8);
        }
        return put(0, 8);
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] full = bytes.toByteArray();
        out.write(full, 0, full.length);
        if (used > 0) {
            out.write(current << (8 - used));
        }
        return out.toByteArray();
    }
}
