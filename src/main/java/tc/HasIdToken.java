/*
 * Interface for objects that return an id token string.
 */
package tc;

public interface HasIdToken {
    String getIdToken();
}
