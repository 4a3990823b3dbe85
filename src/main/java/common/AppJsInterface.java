/*
 * JavaScript bridge for the app page. logout signs out through the shared AuthActivity instance
 * and then closes this activity.
 */
package common;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import in.dalrilia.jalbellv2.AppActivity;
import in.dalrilia.jalbellv2.AuthActivity;

// The app page's bridge (ANDROID).
public final class AppJsInterface {
    private final AppActivity activity;

    public AppJsInterface(AppActivity activity, WebView webView) {
        this.activity = activity;
    }

    // Signs out and returns to the login screen below.
    @JavascriptInterface
    public void logout() {
        // Bridge calls arrive on a WebView thread, so the sign-out and the finish are posted to
        // the UI thread together.
        activity.runOnUiThread(() -> {
            AuthActivity.instance.logoutUser();
            activity.finish();
        });
    }
}
