/*
 * Immutable pair of a player index and a piece index. Equality compares both fields. The hash
 * combines both fields, so the pair works as a key in hash-based sets and maps. toString prints it
 * labelled KillObj.
 */
package app.leaderboard;

public final class KillEvent {
    public final int playerIndex;
    public final int pieceIndex;

    public KillEvent(int playerIndex, int pieceIndex) {
        this.playerIndex = playerIndex;
        this.pieceIndex = pieceIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("KillObj(playerIndex=");
        sb.append(this.playerIndex);
        sb.append(", pieceIndex=");
        sb.append(this.pieceIndex);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Player 2 with piece 3 hashes to 2 * 31 + 3 = 65. Different pairs can share a hash, for
        // example (0, 31) and (1, 0).
        return this.playerIndex * 31 + this.pieceIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KillEvent)) {
            return false;
        }
        KillEvent event = (KillEvent) other;
        if (this.playerIndex != event.playerIndex) {
            return false;
        }
        return this.pieceIndex == event.pieceIndex;
    }
}
