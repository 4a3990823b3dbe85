/*
 * Wraps a Context for app-level queries. isInstantApp asks the package manager and answers false
 * below API 26.
 */
package platform;

import android.content.Context;
import android.os.Build;

public final class AppInfoWrapper {
    private final Context context;

    private AppInfoWrapper(Context context) {
        this.context = context;
    }

    public static AppInfoWrapper get(Context context) {
        return new AppInfoWrapper(context);
    }

    public boolean isInstantApp() {
        // The SDK check short-circuits, so isInstantApp is never called on older devices.
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
