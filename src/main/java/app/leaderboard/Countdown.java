/*
 * Contract for a timer that can be started, stopped, reset and asked whether it is running.
 */
package app.leaderboard;

public interface Countdown {
    void start();
    void stop();
    void reset();
    boolean isRunning();
}
