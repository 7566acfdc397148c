/*
 * Declares a closeable interface whose methods take stream ids, error codes, settings objects and
 * header lists; all methods except i0, l0 and m declare IOException.
 */
package dd;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface c_2 extends Closeable {
    public void A(int streamId, a_2 errorCode) throws IOException;

    public void G(boolean outFinished, int streamId, of.d_2 source, int byteCount) throws IOException;

    public void L(kb.a_2 settings) throws IOException;

    public void Q() throws IOException;

    public void V(kb.a_2 settings) throws IOException;

    public void flush() throws IOException;

    public void h(boolean ack, int payload1, int payload2) throws IOException;

    public void i0(int lastGoodStreamId, a_2 errorCode, byte[] debugData);

    /**
     * l0 takes no arguments and is the only method here that returns a value, an int.
     */
    public int l0();

    public void m(int streamId, long windowSizeIncrement);

    public void n0(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
                   List<d_2> headerBlock) throws IOException;
}
