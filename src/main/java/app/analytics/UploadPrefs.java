/*
 * Upload-side preferences, kept in the private measurement_upload file that onInitialize opens.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class UploadPrefs extends LifecycleComponent {
    private SharedPreferences preferences;
    /**
     * The supplier reads preferences on each use, so this pref can be built before onInitialize
     * but must not be read before it.
     */
    final LongPref firstRunTime = new LongPref(() -> preferences, "first_run_time");

    UploadPrefs(UploadController uploader) {
        super(uploader);
    }

    @Override
    void onInitialize() {
        preferences = runtime.context.getSharedPreferences("measurement_upload", Context.MODE_PRIVATE);
    }
}
