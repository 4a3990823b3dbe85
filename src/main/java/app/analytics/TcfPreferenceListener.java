/*
 * Watches a SharedPreferences file and restarts the controller's TCF task whenever a key with the
 * IABTCF_ prefix changes.
 */
package app.analytics;

import android.content.SharedPreferences;

public final class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final MeasurementController controller;

    TcfPreferenceListener(MeasurementController controller) {
        this.controller = controller;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // A null key, which newer Android sends when the file is cleared, is ignored.
        if (key != null && key.startsWith("IABTCF_")) {
            controller.tcfTask.start();
        }
    }
}
