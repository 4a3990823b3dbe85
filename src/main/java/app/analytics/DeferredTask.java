/*
 * start posts the task to the runtime's worker, and run then branches on kind; any kind other than
 * 0 takes the session path.
 */
package app.analytics;

import android.os.Bundle;

/** Work posted to the worker: 0 applies the TCF preferences, 1 starts a session unless one is open. */
public final class DeferredTask implements Runnable {
    private final MeasurementController controller;
    private final MeasurementCore runtime;
    private final int kind;

    DeferredTask(MeasurementController controller, MeasurementCore runtime, int kind) {
        this.controller = controller;
        this.runtime = runtime;
        this.kind = kind;
    }

    void start() {
        runtime.scheduler.post(this);
    }

    @Override
    public void run() {
        if (kind == 0) {
            controller.applyTcfPreferences();
            return;
        }
        MeasurementPrefs prefs = runtime.prefs;
        long now = System.currentTimeMillis();
        // A session_id is written only when no last-active time is stored, in whole seconds; e.g.
        // now = 5400 ms gives 5.
        if (prefs.pendingRecord.get() == null) {
            Bundle session = new Bundle();
            session.putLong("session_id", now / 1000);
            prefs.sessionParams.set(session);
        }
        // The last-active time is refreshed on every run, as milliseconds in text, which
        // ResetPolicy compares with its 30-minute limit.
        prefs.pendingRecord.set(String.valueOf(now));
    }
}
