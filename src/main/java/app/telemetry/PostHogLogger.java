/*
 * Single-method sink that takes one message string per call.
 */
package app.telemetry;

public interface PostHogLogger {
    void log(String message);
}
