/*
 * A Runnable that asks the connector's service for an app's session parameters; with ServiceBridge
 * the answer is set later on the uploader's worker, so result may still be empty when run returns.
 */
package app.analytics;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class FetchTask implements Runnable {
    private final ServiceConnector connector;
    private final AtomicReference<Object> result;
    private final AppInfo appInfo;
    private final Bundle params;

    FetchTask(ServiceConnector connector, AtomicReference<Object> result, AppInfo appInfo, Bundle params) {
        this.connector = connector;
        this.result = result;
        this.appInfo = appInfo;
        this.params = params;
    }

    @Override
    public void run() {
        connector.service.fetch(appInfo, params, result);
    }
}
