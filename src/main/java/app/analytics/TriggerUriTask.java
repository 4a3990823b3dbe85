/*
 * Takes the pending URI list out of prefs and, if there was one, posts a task to the runtime's
 * worker that splits the list on newlines and passes it to the service with this task's source.
 */
package app.analytics;

/** Hands the queued trigger URIs to the service, which stores them; source 0 is start-up, 1 a broadcast. */
public final class TriggerUriTask implements Runnable {
    private final MeasurementController controller;
    private final int source;

    TriggerUriTask(MeasurementController controller, int source) {
        this.controller = controller;
        this.source = source;
    }

    @Override
    public void run() {
        MeasurementPrefs prefs = controller.getPrefs();
        String pending;
        // Reading and clearing under one lock means a URI appended at the same moment lands either
        // in this batch or in a fresh list for the next run.
        synchronized (prefs) {
            pending = prefs.triggerUris.get();
            prefs.triggerUris.set(null);
        }
        if (pending != null) {
            ServiceConnector connector = controller.getServiceConnector();
            // The task is posted because runOnService checks for the worker thread. service is
            // read only when the inner task runs, which may be after a reconnect.
            controller.runtime.scheduler.post(() -> connector.runOnService(() -> connector.service.addTriggerUris(pending.split("\n"), source)));
        }
    }
}
