/*
 * A lifecycle component owned by the uploader that adds nothing to its base class.
 */
package app.analytics;

public final class UploadScheduler extends LifecycleComponent {
    UploadScheduler(UploadController uploader) {
        super(uploader);
    }
}
