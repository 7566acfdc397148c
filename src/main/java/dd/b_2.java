/*
 * Declares a closeable type with an empty nested interface a_2.
 */
package dd;

import java.io.Closeable;

public interface b_2 extends Closeable {
    interface a_2 {}
}
