/*
 * A single SDK_INT comparison shared by callers that branch on the platform level.
 */
package compat;

import android.os.Build;

public final class VersionCheck {
    // API 33 and later: receivers take the exported flags, and trigger URIs are supported.
    public static boolean isRecentSdk() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
