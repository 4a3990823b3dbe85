/*
 * Handles the trigger broadcast. The URI is appended to a newline-separated pending list in the
 * runtime's prefs, then a new thread runs TriggerUriTask with source 1 to hand the list on.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Queues the broadcast's trigger URI (extra "trigger_uri") and has it processed. */
public final class TriggerReceiver extends BroadcastReceiver {
    static final String ACTION = "com.google.android.gms.measurement.TRIGGERS_AVAILABLE";
    private final MeasurementCore runtime;

    TriggerReceiver(MeasurementCore runtime) {
        this.runtime = runtime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uri = intent.getStringExtra("trigger_uri");
        MeasurementPrefs prefs = runtime.prefs;
        if (uri != null) {
            // The read and the write must happen as one step under the prefs lock, or two
            // broadcasts could read the same list and one URI would be overwritten.
            synchronized (prefs) {
                String pending = prefs.triggerUris.get();
                // Example: pending "a" and new "b" give "a\nb".
                prefs.triggerUris.set(pending == null ? uri : pending + "\n" + uri);
            }
        }
        // This starts even when the extra was missing, so URIs already pending are still handed
        // over.
        new Thread(new TriggerUriTask(runtime.controller, 1)).start();
    }
}
