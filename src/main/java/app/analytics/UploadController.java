/*
 * Service-side holder of the upload components, with its own Upload Worker thread. The component
 * fields start null, and ensureInitialized runs an AnalyticsTaskRunnable with case 4 on the
 * calling thread while started is false. handleAppInfo upserts an app row and adds one pending
 * launch; processPending later folds every pending count into launches. Both dereference store, so
 * it must be set before either is called.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** The service's side: records launches in its store, on its own worker. */
public final class UploadController {
    final MeasurementCore runtime;
    /**
     * Building the controller builds this scheduler, which starts a new thread at once.
     */
    private final WorkerScheduler scheduler = new WorkerScheduler("Upload Worker");
    final ConfigProvider configProvider = new ConfigProvider();
    UploadSupport uploadSupport;
    MeasurementStore store;
    UploadPrefs uploadPrefs;
    UploadValidator validator;
    UploadScheduler uploadScheduler;
    SessionStore sessionStore;
    BatchBuilder batchBuilder;
    int componentCount;
    int initializedCount;
    boolean started;

    UploadController(MeasurementCore runtime) {
        this.runtime = runtime;
    }

    static void checkInitialized(LifecycleComponent component) {
        MeasurementCore.checkInitialized(component);
    }

    void ensureInitialized() {
        if (!started) {
            new AnalyticsTaskRunnable(this, 4, null).run();
        }
    }

    void checkStarted() {
        if (!started) {
            throw new IllegalStateException("Uploader not started");
        }
    }

    WorkerScheduler getScheduler() {
        return scheduler;
    }

    MeasurementConfig getConfig() {
        return runtime.config;
    }

    MeasurementLogger getLogger() {
        return runtime.logger;
    }

    // Stores the app's info and counts the launch as pending.
    void handleAppInfo(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("app_id", appInfo.appId);
        values.put("gmp_app_id", appInfo.gmpAppId);
        values.put("app_instance_id", appInfo.appInstanceId);
        values.put("params", BundlePref.encode(appInfo.params));
        values.put("last_launch", appInfo.timestamp);
        SQLiteDatabase database = store.getDatabase();
        String[] appId = {appInfo.appId};
        // update returns the number of rows it changed. 0 means no row has this app_id, so insert
        // adds one, which makes the pair an upsert keyed on app_id.
        if (database.update("apps", values, "app_id = ?", appId) == 0) {
            database.insert("apps", null, values);
        }
        // The increment is done in SQL so an existing count is kept. Two launches before
        // processPending give pending 2.
        database.execSQL("UPDATE apps SET pending = pending + 1 WHERE app_id = ?", appId);
    }

    // Moves the pending launches into the apps' launch counts.
    void processPending() {
        // Example: launches 3 with pending 2 becomes launches 5 with pending 0. The return value
        // counts the app rows changed, and that count is what gets logged.
        int apps = store.getDatabase().compileStatement("UPDATE apps SET launches = launches + pending, pending = 0 WHERE pending > 0").executeUpdateDelete();
        if (apps > 0) {
            getLogger().verbose.logValue(apps, "Processed pending launches of apps");
        }
    }
}
