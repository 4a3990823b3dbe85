/*
 * Each construction makes a new UploadController and bridge on the calling thread, then posts them
 * with this connection to the runtime's worker; connecting starts true.
 */
package app.analytics;

/** Connects a ServiceConnector to the in-process service: hands it a bridge on the worker (case 3). */
public final class RemoteServiceConnection {
    final ServiceConnector connector;
    boolean connecting = true;

    RemoteServiceConnection(ServiceConnector connector) {
        this.connector = connector;
        MeasurementCore runtime = connector.runtime;
        runtime.scheduler.post(new AnalyticsTaskRunnable(this, 3, new ServiceBridge(new UploadController(runtime))));
    }
}
