/*
 * Single-method interface that produces an untyped Object from no arguments.
 */
package app.functional;

public interface ValueSupplier {
    Object get();
}
