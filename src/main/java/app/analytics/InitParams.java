/*
 * Holds a start time and the w1_2 arguments that MeasurementCore passes to its first worker task.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.w1_2;

public final class InitParams {
    final long timestamp;
    final w1_2 initArgs;

    public InitParams(long timestamp, w1_2 initArgs) {
        this.timestamp = timestamp;
        this.initArgs = initArgs;
    }
}
