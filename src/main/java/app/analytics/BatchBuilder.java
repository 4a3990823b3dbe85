/*
 * Takes an UploadController in its constructor but keeps nothing from it.
 */
package app.analytics;

// Made with the upload components; nothing in the app calls on it.
public final class BatchBuilder {
    BatchBuilder(UploadController uploader) {
    }
}
