/*
 * Single-method interface that accepts an untyped Object and returns nothing.
 */
package app.functional;

public interface ValueConsumer {
    void accept(Object obj);
}
