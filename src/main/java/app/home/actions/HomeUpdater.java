/*
 * Single-method interface whose update() takes no arguments and returns nothing, usable as a
 * callback.
 */
package app.home.actions;

public interface HomeUpdater {
    void update();
}
