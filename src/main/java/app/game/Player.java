/*
 * Holds a participant's display name, image resource and the positions of their four tokens.
 * Equality and hashing cover all three fields.
 */
package app.game;

import util.Intrinsics;

import java.util.List;

public final class Player {

    public final String name;
    public final int image;
    /**
     * Not final because nextPhase swaps in a whole new list for the Kill setup; the list itself is
     * also changed in place by set.
     */
    public List<Integer> tokenPositions;

    public Player(String name, int image, List<Integer> tokenPositions) {
        this.name = name;
        this.image = image;
        this.tokenPositions = tokenPositions;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Player)) return false;
        Player casted = (Player) other;
        if (!Intrinsics.areEqual(this.name, casted.name)) return false;
        if (this.image != casted.image) return false;
        if (!Intrinsics.areEqual(this.tokenPositions, casted.tokenPositions)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Follows the usual 31-multiplier combination over name, image and tokenPositions,
        // matching the fields that equals compares.
        return ((((name.hashCode()) * 31) + image) * 31) + tokenPositions.hashCode();
    }

    @Override
    public String toString() {
        return "Player(name=" + name + ", image=" + image + ", tokenPositions=" + tokenPositions + ')';
    }
}
