/*
 * Bridge the login page calls to start account sign-in, send a phone code, check the code and
 * record which section is showing. Calls that touch views or start work are posted to the UI
 * thread. verifyOtp wraps activity.otp with the typed code, calls a with it and passes the
 * activity and a SignInCompleteListener to b on the result.
 */
package common;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import in.dalrilia.jalbellv2.AuthActivity;
import n4.q_2;

// The login page's bridge (ANDROID_AUTH); calls arrive off the UI thread.
public final class AuthJsInterface {
    private final AuthActivity activity;

    public AuthJsInterface(AuthActivity activity, WebView webView) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void accountSignIn() {
        // The result returns to the activity with request code 100.
        activity.runOnUiThread(() -> activity.startActivityForResult(activity.signInClient.signInIntent(), 100));
    }

    @JavascriptInterface
    public void sendOtp(String phoneNumber) {
        activity.runOnUiThread(() -> {
            // The progress bar is shown before verifyPhoneNumber is called, both on the UI thread,
            // where views must be changed.
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.firebaseAuth.verifyPhoneNumber(phoneNumber, activity.phoneAuthCallback);
        });
    }

    @JavascriptInterface
    public void verifyOtp(String code) {
        activity.runOnUiThread(() -> activity.firebaseAuth.a(new q_2(activity.otp, code)).b(activity, new SignInCompleteListener(activity)));
    }

    @JavascriptInterface
    public void setCurrentDiv(String div) {
        // Not posted: this only writes a static field, directly from the bridge thread.
        AuthActivity.currentDiv = div;
    }
}
