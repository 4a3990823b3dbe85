/*
 * Callback given the result of a PendingTask that succeeded.
 */
package async;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
