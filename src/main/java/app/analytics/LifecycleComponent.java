/*
 * Each constructor bumps its owner's componentCount and each finished initialize bumps the owner's
 * initialized count, so the pair tells how many parts are ready. Subclasses put setup in
 * onInitialize; register and initialize wrap it.
 */
package app.analytics;

/** A part of a runtime (or of an uploader) that is counted when made and when initialized. */
public class LifecycleComponent {
    final MeasurementCore runtime;
    final UploadController uploader;
    boolean initialized;

    LifecycleComponent(MeasurementCore runtime) {
        this.runtime = runtime;
        uploader = null;
        runtime.componentCount++;
    }

    LifecycleComponent(UploadController uploader) {
        // The uploader's runtime is borrowed, but the counts go to the uploader.
        runtime = uploader.runtime;
        this.uploader = uploader;
        uploader.componentCount++;
    }

    void register() {
        initialize();
    }

    void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        if (uploader == null) {
            runtime.initializedCount.incrementAndGet();
        } else {
            uploader.initializedCount++;
        }
        // Set only after onInitialize returns, so a throwing onInitialize leaves the part
        // uncounted and initialize can be called again.
        initialized = true;
    }

    void onInitialize() {
    }

    void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    void checkOnWorkerThread() {
        (uploader == null ? runtime.scheduler : uploader.getScheduler()).checkOnWorkerThread();
    }

    MeasurementLogger getLogger() {
        return runtime.logger;
    }
}
