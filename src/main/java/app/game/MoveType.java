/*
 * Kind of move named in the Dice prompt, chosen by startTurn from the current phase.
 */
package app.game;

public enum MoveType {

    Move,
    Kill,
    Home

}
