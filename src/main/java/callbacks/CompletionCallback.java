/*
 * One method with no arguments: the caller gets no result and no error.
 */
package callbacks;

/** Told once a task is over, whatever its outcome. */
public interface CompletionCallback {
    void onComplete();
}
