/*
 * A runtime component that deletes the database file by the same name MeasurementStore opens.
 */
package app.analytics;

public final class LocalDataStore extends LifecycleComponent {
    LocalDataStore(MeasurementCore runtime) {
        super(runtime);
    }

    // Drops the measurement database; the next uploader starts a fresh one.
    void resetDatabase() {
        runtime.context.deleteDatabase(MeasurementStore.NAME);
    }
}
