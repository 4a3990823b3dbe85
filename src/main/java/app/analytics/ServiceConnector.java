/*
 * Runs tasks against the remote service on the worker thread. runOnService runs a task at once
 * while service is non-null; otherwise it appends the task to queue and starts a
 * RemoteServiceConnection, unless an attempt is already connecting. flushQueue replays the queue
 * in order, and resetState drops the service and the queue together.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Runs tasks on the measurement service, queueing them until it is connected. */
public final class ServiceConnector extends LifecycleComponent {
    private final ArrayList<Runnable> queue = new ArrayList<>();
    /**
     * The latest connection attempt; its connecting flag stops a second attempt from starting
     * while one is in progress.
     */
    private RemoteServiceConnection connection;
    RemoteService service;

    ServiceConnector(MeasurementCore runtime) {
        super(runtime);
    }

    boolean isConnected() {
        return service != null;
    }

    void onServiceConnected() {
        getLogger().verbose.logValue(queue.size(), "Processing queued up service tasks");
    }

    void flushQueue() {
        for (Runnable task : queue) {
            task.run();
        }
        // The queue is cleared only after the loop, so a task that throws leaves every task,
        // including those already run, still queued.
        queue.clear();
    }

    void runOnService(Runnable task) {
        checkOnWorkerThread();
        if (isConnected()) {
            task.run();
            return;
        }
        queue.add(task);
        if (connection == null || !connection.connecting) {
            restart();
        }
    }

    void resetState() {
        service = null;
        queue.clear();
    }

    void restart() {
        connection = new RemoteServiceConnection(this);
    }

    void requestValue(AtomicReference<Object> result) {
        runtime.scheduler.post(new AnalyticsTaskRunnable(runtime.controller, result));
    }

    AppInfo buildAppInfo(boolean anonymous) {
        AppIdentity identity = runtime.appIdentity;
        return new AppInfo(identity.getAppPackage(), identity.getGmpAppId(), anonymous ? null : runtime.controller.appInstanceId, identity.timestamp);
    }
}
