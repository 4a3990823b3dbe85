/*
 * Helpers that ask the package manager, the SDK level and the given id strings; nothing is cached,
 * so each call queries again.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import compat.VersionCheck;

public final class MeasurementUtils extends LifecycleComponent {
    MeasurementUtils(MeasurementCore runtime) {
        super(runtime);
    }

    boolean isDebugApp(String appPackage, String debugAppName) {
        // A null or empty package never matches, even when the debug name is empty too.
        return !TextUtils.isEmpty(appPackage) && appPackage.equals(debugAppName);
    }

    boolean supportsTriggerUris() {
        return VersionCheck.isRecentSdk();
    }

    boolean hasPermission(String permission) {
        Context context = runtime.context;
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isReceiverEnabled(Context context) {
        // True when at least one receiver in this package handles TriggerReceiver.ACTION.
        return !context.getPackageManager().queryBroadcastReceivers(new Intent(TriggerReceiver.ACTION).setPackage(context.getPackageName()), 0).isEmpty();
    }

    static boolean isServiceEnabled(Context context) {
        // True when ServiceBridge resolves as a service in this package.
        return !context.getPackageManager().queryIntentServices(new Intent().setClassName(context, ServiceBridge.class.getName()), 0).isEmpty();
    }

    // A change needs a stored id that differs; the ad app id counts only without a measurement app id.
    static boolean hasAppIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        if (TextUtils.isEmpty(gmpAppId)) {
            return !TextUtils.isEmpty(storedAdmobAppId) && !storedAdmobAppId.equals(admobAppId);
        }
        // E.g. gmp "a" with stored "b" gives true, and with stored empty gives false; gmp empty
        // with stored ad "x" and current ad null gives true.
        return !TextUtils.isEmpty(storedGmpAppId) && !storedGmpAppId.equals(gmpAppId);
    }
}
