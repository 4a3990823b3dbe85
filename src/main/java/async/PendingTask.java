/*
 * A result that completes once. whenComplete queues each listener as a Runnable under the lock
 * until complete records result, exception and canceled and runs the queue; a listener added after
 * completion runs at once on the adding thread. The success, failure and cancel wrappers check the
 * recorded outcome before using their executor. continueWithTask returns a new MutableTask linked
 * through a CompletionHandler.
 */
package async;

import app.analytics.AnalyticsTaskRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class PendingTask<T> {
    private final Object lock = new Object();
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private Exception exception;
    protected T result;

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public PendingTask<T> addSuccessListener(Executor executor, SuccessListener<? super T> l) {
        return whenComplete(() -> {
            // Success means neither an exception nor a cancel, so a task completed with a null
            // result still counts as success.
            if (exception == null && !canceled) executor.execute(() -> l.onSuccess(result));
        });
    }

    // Failures are reported through case 6, under this task's lock.
    public PendingTask<T> addFailureListener(Executor executor, FailureListener l) {
        return whenComplete(() -> {
            if (exception != null) executor.execute(new AnalyticsTaskRunnable(new CompletionHandler(lock, l), 6, this));
        });
    }

    public PendingTask<T> addCanceledListener(Executor executor, CanceledListener l) {
        return whenComplete(() -> {
            if (canceled) executor.execute(l::onCanceled);
        });
    }

    // Once this task is done, case 5 applies the continuation; the returned task follows the task it gives.
    public <R> PendingTask<R> continueWithTask(Executor executor, TaskContinuation continuation) {
        // next is returned at once, before this task completes. It is the handler's target, and
        // the continuation is the handler's state.
        MutableTask<R> next = new MutableTask<>();
        CompletionHandler handler = new CompletionHandler(continuation, next);
        whenComplete(() -> executor.execute(new AnalyticsTaskRunnable(handler, 5, this)));
        return next;
    }

    public PendingTask<T> addCompletionListener(CompletionListener l) {
        // Runs inline, not through an executor, on whichever thread completes the task or adds the
        // listener.
        return whenComplete(() -> l.onComplete(this));
    }

    private PendingTask<T> whenComplete(Runnable r) {
        synchronized (lock) {
            // Checking complete and adding under one lock means a listener is either queued before
            // completion or run directly after it, never missed.
            if (!complete) {
                listeners.add(r);
                return this;
            }
        }
        // Runs outside the lock, so the listener's own work does not hold it.
        r.run();
        return this;
    }

    void complete(T result, Exception e, boolean canceled) {
        // All four fields change together under the lock, so getException never sees a
        // half-written outcome.
        synchronized (lock) {
            complete = true;
            this.result = result;
            this.exception = e;
            this.canceled = canceled;
        }
        // Listeners run on the completing thread, in the order they were added.
        for (Runnable r : listeners) r.run();
    }
}
