/*
 * Callback that a PendingTask which finished canceled runs through the listener's executor.
 */
package async;

public interface CanceledListener {
    void onCanceled();
}
