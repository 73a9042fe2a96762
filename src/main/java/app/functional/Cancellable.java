/*
 * Single-method interface with a no-argument cancel; usable as a lambda.
 */
package app.functional;

public interface Cancellable {
    void cancel();
}
