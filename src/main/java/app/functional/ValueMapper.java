/*
 * Single-method interface that maps one untyped Object to another.
 */
package app.functional;

public interface ValueMapper {
    Object apply(Object obj);
}
