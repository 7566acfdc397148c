/*
 * Mutable timing entry for one seat. seatIndex stays -1 until it is assigned.
 */
package app.ludo.game;

public final class PlayerRoll {
    public int seatIndex = -1;
    public long startTime;
    public boolean finished;
    public long endTime;
    public long duration;
}
