/*
 * Outcome passed to view.finish: onDone always uses OK, while onError passes on whatever status it
 * gets.
 */
package app.ludo.game;

public enum Status2 {
    OK,
    TIMEOUT,
    ERROR
}
