/*
 * Declares three callbacks for a board. One carries a seat index and two carry nothing.
 */
package app.ludo.game;

public interface BoardModel {
    void onSeatChanged(int seat);

    void onWait();

    void onDone();
}
