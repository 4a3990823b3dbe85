/*
 * Carries one app's ids and launch time to the service; params is the one mutable field, which
 * ServiceBridge.launch fills before posting the launch to the uploader's worker.
 */
package app.analytics;

import android.os.Bundle;

/** What the service records of an app launch. */
public final class AppInfo {
    final String appId;
    final String gmpAppId;
    final String appInstanceId;
    final long timestamp;
    Bundle params;

    AppInfo(String appId, String gmpAppId, String appInstanceId, long timestamp) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.appInstanceId = appInstanceId;
        this.timestamp = timestamp;
    }
}
