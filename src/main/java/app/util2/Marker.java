/*
 * Empty interface declaring no members; only its type can be used.
 */
package app.util2;

public interface Marker {
}
