/*
 * Contract for objects that can render themselves as a single string.
 */
package app.component;

public interface Describable {
    String describe();
}
