/*
 * A Runnable that reports one app launch with its parameters to the connector's service; the
 * service is read from the connector when run, not at construction.
 */
package app.analytics;

import android.os.Bundle;

public final class AppLaunchTask implements Runnable {
    private final ServiceConnector connector;
    private final AppInfo appInfo;
    private final Bundle params;

    AppLaunchTask(ServiceConnector connector, AppInfo appInfo, Bundle params) {
        this.connector = connector;
        this.appInfo = appInfo;
        this.params = params;
    }

    @Override
    public void run() {
        connector.service.launch(appInfo, params);
    }
}
