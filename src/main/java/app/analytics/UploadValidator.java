/*
 * A lifecycle component owned by the uploader that adds nothing to its base class.
 */
package app.analytics;

public final class UploadValidator extends LifecycleComponent {
    UploadValidator(UploadController uploader) {
        super(uploader);
    }
}
