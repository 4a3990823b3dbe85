/*
 * Drives the sign-in screen AuthActivity and the signed-in screen AppActivity under Robolectric,
 * against the in-process auth stub. Helpers build the activities, fetch the JavaScript bridges
 * registered on their WebViews, forge id-token credentials and request proxies, and read back
 * loaded URLs, evaluated JavaScript, toasts and the stub's SMS log through shadows. The tests
 * cover link routing, asset interception, load errors, account and phone sign-in, page URLs
 * carrying the user id, recreation, logout and back-button handling. AppActivity tests sign a user
 * in first, because the URLs they expect end in that user's aUserID.
 */
package in.dalrilia.jalbellv2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.*;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import common.*;
import java.lang.reflect.Proxy;
import java.util.List;
import n4.n_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * P is the base of every page URL and T the token query; U puts the aUserID of signIn()'s user
     * ahead of T.
     */
    static final String P = AppConfig.appPath, T = "appToken=YOUR_APP_TOKEN", U = "aUserID=u@mail.example&" + T;

    static AuthActivity login() {
        Context c = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent, and setup() carries the activity through create, start
        // and resume before the test touches it.
        return Robolectric.buildActivity(AuthActivity.class, c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())).setup().get();
    }

    static AuthJsInterface bridge(AuthActivity a) {
        return (AuthJsInterface) shadowOf(a.webView).getJavascriptInterface("ANDROID_AUTH");
    }

    public static n_2 credential(String payload) {
        // Builds a dot-separated token whose middle part is the Base64 payload; NO_WRAP keeps line
        // breaks out, which the stub's URL decoder would reject.
        return new n_2("h." + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".s", null);
    }

    static Intent account(String payload) {
        return new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount(credential(payload).a));
    }

    static void signIn() {
        FirebaseAuth.getInstance().a(credential("{\"email\":\"u@mail.example\"}"));
    }

    static WebResourceRequest req(String url) {
        // Every proxy method returns the Uri, so only getUrl() is answered; a call to one with
        // another return type throws ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
    }

    static String loaded(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    static String js(AuthActivity a) {
        return shadowOf(a.webView).getLastEvaluatedJavascript();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginPageLinksAssetsAndError() {
        AuthActivity a = login();
        WebViewClient c = shadowOf(a.webView).getWebViewClient();
        assertEquals(P + "jblogin.php?" + T, loaded(a.webView));
        // The ALTSITE link returns false and loads in the WebView; the appsite link returns true
        // and goes out as an ACTION_VIEW intent.
        assertFalse(c.shouldOverrideUrlLoading(a.webView, req("https://WWW.ALTSITE.EXAMPLE/c")));
        assertTrue(c.shouldOverrideUrlLoading(a.webView, req("http://www.appsite.example/a")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        // mdb.min.css is intercepted and served as text/css; site.css gets null, so the WebView
        // fetches it itself.
        assertEquals("text/css", c.shouldInterceptRequest(a.webView, req(P + "css/mdb.min.css")).getMimeType());
        assertNull(c.shouldInterceptRequest(a.webView, req(P + "css/site.css")));
        c.onReceivedError(a.webView, -2, "down", P);
        // 8 is View.GONE: on error code -2 the page is hidden and the code is shown after KV/.
        assertEquals(8, a.webView.getVisibility());
        assertEquals("ERROR OCCURED KV/-2", a.errorTextView.getText().toString());
    }

    @Test
    public void accountSignIn() {
        AuthActivity a = login();
        bridge(a).accountSignIn();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, account("{\"email\":\"g@mail.example\"}"));
        assertEquals("g@mail.example", FirebaseAuth.getInstance().f.s());
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("IS_FIRST_OPEN", false));
        // A cancel without data shows Status.q's code (13); with data, the toast shows the status
        // stored under googleSignInStatus, here 7.
        a.onActivityResult(100, 0, null);
        assertEquals("Process interrupted (" + Status.q.k + ")", toast());
        a.onActivityResult(100, 0, new Intent().putExtra("googleSignInStatus", new Status(7)));
        assertEquals("Process interrupted (7)", toast());
        // A payload without email makes the stub's getString throw, and the toast reports it as a
        // sign-in failure.
        a.onActivityResult(100, -1, account("{}"));
        assertTrue(toast().startsWith("Sign in failed"));
    }

    static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AuthService");
        // The stub logs "SMS to <number>: <code>"; the greedy pattern strips everything through
        // the last space, leaving the latest code.
        return logs.get(logs.size() - 1).msg.replaceAll(".* ", "");
    }

    @Test
    public void phoneSignInAndBackPress() {
        AuthActivity a = login();
        // 12345 lacks the + and the 8 to 15 digits the stub requires, so the failure path runs.
        bridge(a).sendOtp("12345");
        assertEquals("javascript:errorSending(0)", js(a));
        assertEquals("Failed to verfiy number. Please retry", toast());
        // +919876543210 is a + and 12 digits, so a code is logged and the OTP form is shown.
        bridge(a).sendOtp("+919876543210");
        assertEquals("javascript:showOTPForm(0)", js(a));
        assertEquals("OTP Sent", toast());
        bridge(a).verifyOtp("wrong");
        assertEquals("Sign in failed: The verification code is invalid", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        bridge(a).verifyOtp(sentCode());
        assertEquals("+919876543210", FirebaseAuth.getInstance().f.u());
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("IS_FIRST_OPEN", false));
        // Back on PHONEAUTHDIV closes the signup form in the page; on LOGINDIV it goes back in
        // WebView history if it can, and otherwise finishes.
        bridge(a).setCurrentDiv("PHONEAUTHDIV");
        a.onBackPressed();
        assertEquals("javascript:hideSignupForm()", js(a));
        bridge(a).setCurrentDiv("LOGINDIV");
        shadowOf(a.webView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        shadowOf(a.webView).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    static ActivityController<AppActivity> app(Intent i) {
        return Robolectric.buildActivity(AppActivity.class, i).setup();
    }

    static String appUrl(String key, java.io.Serializable value) {
        return loaded(app(new Intent().putExtra(key, value)).get().webView);
    }

    @Test
    public void appPages() {
        signIn();
        // IS_FIRST_OPEN selects jbloginlocation.php; with no extras at all the home page jhome.php
        // loads.
        assertEquals(P + "jbloginlocation.php?" + U, appUrl("IS_FIRST_OPEN", true));
        assertEquals(P + "jhome.php?" + U, loaded(app(null).get().webView));
        AuthActivity a = login();
        // Switches the signed-in user to a phone user for the pageName cases.
        bridge(a).sendOtp("+911234567890");
        bridge(a).verifyOtp(sentCode());
        // The page name is trimmed and keeps its query, then T and aUserID follow; the id is the
        // number without +91, so +911234567890 gives 1234567890.
        assertEquals(P + "jn.php?n=4&" + T + "&aUserID=1234567890", appUrl("pageName", " jn.php?n=4 "));
        assertEquals(P + "jp.php?" + T + "&aUserID=1234567890", appUrl("pageName", "jp.php"));
        assertEquals(P + "jp.php?" + T + "&aUserID=1234567890", loaded(app(new Intent().putExtra("pageName", "jp.php").putExtra("message", "x")).get().webView));
    }

    @Test
    public void appLinksErrorStateAndLogout() {
        login();
        signIn();
        ActivityController<AppActivity> ctl = app(null);
        WebView w = ctl.get().webView;
        WebViewClient c = shadowOf(w).getWebViewClient();
        // A link to an app page is loaded with the user's query added: after & when the link
        // already has a query (k=1), after ? when it has none.
        assertTrue(c.shouldOverrideUrlLoading(w, req(P + "jx.php?k=1")));
        assertEquals(P + "jx.php?k=1&" + U, loaded(w));
        assertTrue(c.shouldOverrideUrlLoading(w, req(P + "jy.php")));
        assertEquals(P + "jy.php?" + U, loaded(w));
        assertTrue(c.shouldOverrideUrlLoading(w, req("https://appsite.example/jx.php")));
        c.onReceivedError(w, -6, "down", P);
        assertEquals("PROBLEM IN CONNECTING WITH THE SERVER. \n Try restarting the app", ctl.get().errorTextView.getText().toString());
        // The recreated activity is expected to show this pushed history entry, without the user
        // query being added again.
        shadowOf(w).pushEntryToHistory(P + "jx.php");
        AppActivity app = ctl.recreate().get();
        assertEquals(P + "jx.php", app.webView.getUrl());
        ((AppJsInterface) shadowOf(app.webView).getJavascriptInterface("ANDROID")).logout();
        // Logout through the ANDROID bridge clears the stub's signed-in user and finishes the
        // activity.
        assertNull(FirebaseAuth.getInstance().f);
        assertTrue(app.isFinishing());
    }

    static AlertDialog back(AppActivity app, int button) {
        app.onBackPressed();
        // Assumes the press opened a dialog; otherwise getLatestDialog returns an older one or
        // null.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(button).performClick();
        // Idling runs the work the click posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void appBackPress() {
        signIn();
        AppActivity app = app(null).get();
        assertEquals("Exit app?", shadowOf(back(app, AlertDialog.BUTTON_POSITIVE)).getMessage().toString());
        assertFalse(app.isFinishing());
        app.webView.loadUrl(P + "jx.php");
        shadowOf(app.webView).setCanGoBack(true);
        app.onBackPressed();
        assertEquals(1, shadowOf(app.webView).getGoBackInvocations());
        shadowOf(app.webView).setCanGoBack(false);
        // On jx.php with no history left, the positive button loads the home page; the negative
        // one then finishes the app.
        back(app, AlertDialog.BUTTON_POSITIVE);
        assertEquals(P + "jhome.php?" + U, loaded(app.webView));
        back(app, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app.isFinishing());
        app = app(null).get();
        // A fresh WebView that has loaded nothing still leads to the exit dialog.
        app.webView = new WebView(app);
        assertEquals("Exit app?", shadowOf(back(app, AlertDialog.BUTTON_NEGATIVE)).getMessage().toString());
    }
}
