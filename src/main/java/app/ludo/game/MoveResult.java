/*
 * Mutable record of whether a move captured a token, and which seat index and token number were
 * hit. Both stay -1 when nothing was hit.
 */
package app.ludo.game;

public final class MoveResult {
    public boolean killed;
    public int killedSeatIndex = -1;
    public int killedTokenNumber = -1;

    @Override
    public String toString() {
        return "status: " + this.killed
                + ", killedSeatIndex: " + this.killedSeatIndex
                + ", killedTokenNumber: " + this.killedTokenNumber;
    }
}
