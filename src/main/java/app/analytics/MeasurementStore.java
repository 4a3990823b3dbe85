/*
 * Owns the uploader's SQLite file: onInitialize only makes the helper, and the tables are created
 * on the first getDatabase call, which must come after initialize because helper is null until
 * then.
 */
package app.analytics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The uploader's SQLite database: app info and trigger URIs. */
public final class MeasurementStore extends LifecycleComponent {
    static final String NAME = "measurement.db";
    private SQLiteOpenHelper helper;

    MeasurementStore(UploadController uploader) {
        super(uploader);
    }

    @Override
    void onInitialize() {
        // Version 1: onCreate runs only when the file does not exist yet, and onUpgrade is not
        // reached while the version stays 1.
        helper = new SQLiteOpenHelper(runtime.context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                // One row per app_id; ServiceBridge.fetch decodes params with BundlePref and adds
                // launches and pending.
                database.execSQL("CREATE TABLE apps (app_id TEXT PRIMARY KEY, gmp_app_id TEXT, app_instance_id TEXT, params TEXT, last_launch INTEGER, pending INTEGER DEFAULT 0, launches INTEGER DEFAULT 0)");
                database.execSQL("CREATE TABLE trigger_uris (uri TEXT, source INTEGER, timestamp_millis INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    // Opens the database, creating its tables on first use.
    void prepare() {
        getDatabase();
    }

    boolean isTriggerStoreEnabled() {
        return runtime.config.isEnabled(null, Flags.TRIGGER_URIS);
    }

    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
