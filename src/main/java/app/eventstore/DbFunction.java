/*
 * Single-method callback that maps one untyped input to an untyped result.
 */
package app.eventstore;

public interface DbFunction {
    Object applyTo(Object input);
}
