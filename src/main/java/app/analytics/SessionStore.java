/*
 * A lifecycle component owned by the uploader that adds nothing to its base class.
 */
package app.analytics;

public final class SessionStore extends LifecycleComponent {
    SessionStore(UploadController uploader) {
        super(uploader);
    }
}
