/*
 * Builds the runtime in a fixed order: config from the manifest, then utils, prefs and the
 * controller, then the session tracker, and last posts the start-up task with code 0 to its
 * worker. Later parts such as appIdentity and serviceConnector are kept in plain fields, and the
 * static checks let a caller require a part that exists, is initialized and belongs to a started
 * runtime.
 */
package app.analytics;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/** The app's measurement runtime: its components, settings and worker. */
public final class MeasurementCore {
    final Context context;
    final MeasurementConfig config;
    final MeasurementLogger logger = new MeasurementLogger();
    final WorkerScheduler scheduler = new WorkerScheduler("Measurement Worker");
    final long startTime = System.currentTimeMillis();
    final String appIdOverride;
    // Every component made for this runtime counts here, every completed initialisation below.
    int componentCount;
    final AtomicInteger initializedCount = new AtomicInteger();
    final MeasurementUtils utils;
    final MeasurementPrefs prefs;
    final MeasurementController controller;
    final SessionTracker sessionTracker;
    LifecycleComponent lifecycleComponent;
    AppIdentity appIdentity;
    LocalDataStore localStore;
    ServiceConnector serviceConnector;
    boolean started;

    public MeasurementCore(Context context, InitParams params) {
        // The application context is kept so the runtime does not hold the caller's Activity or
        // other short-lived context.
        this.context = context.getApplicationContext();
        config = new MeasurementConfig(this.context);
        appIdOverride = config.getString("measurement_app_id_override");
        utils = new MeasurementUtils(this);
        prefs = new MeasurementPrefs(this);
        controller = new MeasurementController(this);
        controller.initialize();
        sessionTracker = new SessionTracker(this);
        sessionTracker.initialize();
        // Posted after every final field is assigned, so the worker task sees a complete runtime.
        scheduler.post(new AnalyticsTaskRunnable(this, 0, params));
    }

    static void checkActive(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    static void checkInitialized(LifecycleComponent component) {
        checkActive(component);
        component.checkInitialized();
    }

    static void checkReady(LifecycleComponent component) {
        checkInitialized(component);
        component.runtime.ensureStarted();
    }

    void ensureStarted() {
        if (!started) {
            throw new IllegalStateException("Measurement runtime not started");
        }
    }

    AppIdentity getAppIdentity() {
        return appIdentity;
    }

    ServiceConnector getServiceConnector() {
        return serviceConnector;
    }

    boolean isMeasurementEnabled() {
        Boolean enabled = prefs.getCollectionEnabled();
        if (enabled == null) {
            enabled = config.getBoolean(MeasurementConfig.COLLECTION_ENABLED);
        }
        // The stored choice wins over the manifest, and with neither set collection is on; e.g.
        // stored null and manifest false gives false.
        return enabled == null || enabled;
    }

    boolean canUpload() {
        // Both permissions must be granted to the app's own package.
        return utils.hasPermission("android.permission.INTERNET") && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE");
    }
}
