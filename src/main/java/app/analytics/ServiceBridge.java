/*
 * Every method returns at once and posts its work to the uploader's worker, where the uploader is
 * initialized before the database is touched; fetch answers through the AtomicReference, and
 * addTriggerUris writes one row per URI.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/** The in-process service: runs each call on the uploader's worker. */
public final class ServiceBridge implements RemoteService {
    final UploadController uploader;

    ServiceBridge(UploadController uploader) {
        this.uploader = uploader;
    }

    @Override
    public void launch(AppInfo appInfo, Bundle params) {
        // params travels on appInfo because the posted task receives only the bridge and appInfo.
        appInfo.params = params;
        uploader.getScheduler().post(new AnalyticsTaskRunnable(this, 1, appInfo));
    }

    @Override
    public void fetch(AppInfo appInfo, Bundle params, AtomicReference<Object> result) {
        uploader.getScheduler().post(() -> {
            uploader.ensureInitialized();
            // The copy leaves the caller's bundle untouched.
            Bundle answer = new Bundle(params);
            try (Cursor row = uploader.store.getDatabase().rawQuery("SELECT params, launches + pending FROM apps WHERE app_id = ?", new String[] {appInfo.appId})) {
                // With no row for the app the answer is just the copy of params, without launches.
                if (row.moveToFirst()) {
                    Bundle stored = BundlePref.decode(row.getString(0));
                    if (stored != null) {
                        // Caller values win on equal keys; e.g. stored {a=1, b=2} with params
                        // {b=3} gives {a=1, b=3}.
                        stored.putAll(answer);
                        answer = stored;
                    }
                    answer.putLong("launches", row.getLong(1));
                }
            }
            result.set(answer);
        });
    }

    @Override
    public void addTriggerUris(String[] uris, int source) {
        uploader.getScheduler().post(() -> {
            uploader.ensureInitialized();
            for (String uri : uris) {
                ContentValues values = new ContentValues();
                values.put("uri", uri);
                values.put("source", source);
                // Each row takes its own current time, so URIs from one call may differ by a few
                // milliseconds.
                values.put("timestamp_millis", System.currentTimeMillis());
                uploader.store.getDatabase().insert("trigger_uris", null, values);
            }
        });
    }
}
