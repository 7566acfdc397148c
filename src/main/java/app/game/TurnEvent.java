/*
 * Prompts the view can show; the presenter picks one from the phase or the step within it.
 */
package app.game;

public enum TurnEvent {

    Dice,
    Token,
    Kill,
    Home,
    Timer,
    Score

}
