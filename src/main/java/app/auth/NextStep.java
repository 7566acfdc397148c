/*
 * Single-method callback that advances a flow to its next step.
 */
package app.auth;

public interface NextStep {
    void next();
}
