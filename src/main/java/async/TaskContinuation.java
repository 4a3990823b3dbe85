/*
 * Maps a finished task to the task that should follow it, and may throw.
 */
package async;

public interface TaskContinuation {
    PendingTask apply(PendingTask task) throws Exception;
}
