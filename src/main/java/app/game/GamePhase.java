/*
 * The stages of the scripted tutorial; GamePresenter.phases sets the order in which they run.
 */
package app.game;

public enum GamePhase {
    Init, Move, Kill, Home, Timer, Score, Final
}
