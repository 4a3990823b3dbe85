/*
 * A lifecycle component whose only state is a DeferredTask built from the controller, the runtime
 * and 1.
 */
package app.analytics;

public final class SessionTracker extends LifecycleComponent {
    final DeferredTask monitor;

    SessionTracker(MeasurementCore runtime) {
        super(runtime);
        monitor = new DeferredTask(runtime.controller, runtime, 1);
    }
}
