/*
 * Holds the app's package name and its measurement and ad app ids, taken from the runtime's
 * context and manifest config; timestamp is fixed at construction.
 */
package app.analytics;

import android.text.TextUtils;

public final class AppIdentity extends LifecycleComponent {
    final long timestamp;
    private String appPackage;
    private String gmpAppId;
    String admobAppId;

    AppIdentity(MeasurementCore runtime, long timestamp) {
        super(runtime);
        this.timestamp = timestamp;
    }

    // Not counted: start-up runs the counted initialisation itself, through onInitialize.
    @Override
    void initialize() {
        appPackage = runtime.context.getPackageName();
    }

    @Override
    void onInitialize() {
        // A non-empty manifest override wins; otherwise google_app_id from the meta-data is used,
        // which is null when missing or not a string.
        gmpAppId = TextUtils.isEmpty(runtime.appIdOverride) ? runtime.config.getString("google_app_id") : runtime.appIdOverride;
        admobAppId = runtime.config.getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    String getAppPackage() {
        return appPackage;
    }

    String getGmpAppId() {
        return gmpAppId;
    }
}
