/*
 * isEnabled follows the runtime's collection setting; shouldReset reads the last-active time that
 * DeferredTask stores.
 */
package app.analytics;

/** Ends a session that has been inactive for 30 minutes. */
public final class ResetPolicy {
    final MeasurementCore runtime;

    ResetPolicy(MeasurementCore runtime) {
        this.runtime = runtime;
    }

    boolean isEnabled() {
        return runtime.isMeasurementEnabled();
    }

    boolean shouldReset() {
        String lastActive = runtime.prefs.pendingRecord.get();
        // No stored time means no reset; e.g. last active 1000 and now 1801001 differ by 1800001
        // ms, so it resets.
        return lastActive != null && System.currentTimeMillis() - Long.parseLong(lastActive) > 1800000L;
    }
}
