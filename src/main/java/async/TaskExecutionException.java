/*
 * An unchecked exception that carries the cause of a failed task.
 */
package async;

public final class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
