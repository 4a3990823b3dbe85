/*
 * Forwards an outcome to the MutableTask in target: success sets its result, failure its
 * exception, and cancel marks it canceled. The three callbacks cast target, so they throw
 * ClassCastException when target is a FailureListener. state and target are handed to
 * AnalyticsTaskRunnable for cases 5 and 6.
 */
package async;

// Case 5 adds it to a continuation's next task (state: the continuation, target: the MutableTask);
// case 6 tells target, a FailureListener, under the lock in state.
public final class CompletionHandler implements SuccessListener<Object>, FailureListener, CanceledListener {
    public final Object state;
    public final Object target;

    public CompletionHandler(Object state, Object target) {
        this.state = state;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        ((MutableTask) target).setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        ((MutableTask) target).setException(e);
    }

    @Override
    public void onCanceled() {
        ((MutableTask) target).setCanceled();
    }
}
