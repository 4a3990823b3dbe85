/*
 * A Handler bound to a new HandlerThread that the constructor starts, so each instance is its own
 * worker. checkOnWorkerThread throws unless the caller runs on that thread.
 */
package app.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** A runtime's single worker thread. */
public final class WorkerScheduler extends Handler {
    WorkerScheduler(String name) {
        super(start(name));
    }

    private static Looper start(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which blocks until the looper exists.
        thread.start();
        return thread.getLooper();
    }

    void checkOnWorkerThread() {
        if (Looper.myLooper() != getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
