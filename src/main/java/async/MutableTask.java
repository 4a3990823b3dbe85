/*
 * A PendingTask completed by hand. Each setter calls complete with exactly one of result,
 * exception or canceled.
 */
package async;

public class MutableTask<T> extends PendingTask<T> {

    public void setResult(T result) {
        complete(result, null, false);
    }

    public void setException(Exception e) {
        complete(null, e, false);
    }

    public void setCanceled() {
        complete(null, null, true);
    }
}
