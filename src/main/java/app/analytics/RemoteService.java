/*
 * ServiceBridge implements these by posting work to the uploader's worker, so a returned call does
 * not mean its work is done.
 */
package app.analytics;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/** The measurement service as the runtime calls it. */
public interface RemoteService {
    void launch(AppInfo appInfo, Bundle params);

    // Sets result to the session's parameters: the app's stored ones overlaid with params, plus its launch count.
    void fetch(AppInfo appInfo, Bundle params, AtomicReference<Object> result);

    void addTriggerUris(String[] uris, int source);
}
