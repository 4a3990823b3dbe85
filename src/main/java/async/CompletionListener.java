/*
 * Callback given the finished PendingTask itself, whatever the outcome, without an executor.
 */
package async;

public interface CompletionListener {
    void onComplete(PendingTask task);
}
