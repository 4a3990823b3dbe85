/*
 * Runs the sign-in screen, a WebView showing the server's login page, which reaches native code
 * through AuthJsInterface under the name ANDROID_AUTH. phoneAuthCallback's methods call page
 * JavaScript to report failure or show the OTP form. onActivityResult turns a request-code-100
 * result into a credential for firebaseAuth.a, with SignInCompleteListener attached. onCreate also
 * rebuilds the default Google sign-in options with the web client id. It serves some stylesheet
 * and script URLs from bundled assets instead of the network.
 */
package in.dalrilia.jalbellv2;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b3.l_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import common.AppConfig;
import common.AuthJsInterface;
import common.SignInCompleteListener;

import e.d;

import e2.o_2;

import i4.g_2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import n4.n_2;
import n4.q_2;
import n4.s_2;

public class AuthActivity extends d {

    public TextView errorTextView;
    public ProgressBar progressBar;
    public WebView webView;

    public Boolean debug = false;
    public String baseUrl;
    public String appToken;


    /**
     * Created at the end of onCreate from the rebuilt options, so it is null until onCreate
     * finishes.
     */
    public y1.a_2 signInClient; //this is used to initiate Google Sign In
    public FirebaseAuth firebaseAuth;
    public FirebaseAuth.a_2 authStateListener; //removed from the app-wide auth at destroy
    public String logTag = "JB-AuthActivity";
    /**
     * Holds the verificationID last passed to phoneAuthCallback.b; null until b has run.
     */
    public String otp;

    /**
     * Static, so it outlives this activity. Only the exact string PHONEAUTHDIV changes
     * onBackPressed, and the onCreate default or any other value falls through to WebView history.
     */
    public static String currentDiv; //name of the div that is currently open, used to handle back press

    /**
     * Assigned at the start of onCreate and cleared in onDestroy; readers get null outside that
     * span.
     */
    public static AuthActivity instance = null; // static reference to the running activity


    public final s_2 phoneAuthCallback = new s_2() {
        // d calls errorSending(0) in the page, shows a long toast and hides the spinner. The null
        // callback means any value the script returns is ignored.
        @Override
        public void d(g_2 e) {
            if (debug) Log.d(logTag, "exception in verfication" + e.getMessage().toString());
            //if failed, then call callback to set showSignUpForm in ui to false
            webView.evaluateJavascript("javascript:errorSending(0)", null);

            //show toast as well
            Toast.makeText(getApplicationContext(), "Failed to verfiy number. Please retry", Toast.LENGTH_LONG).show();

            //hide spinner
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void c(q_2 verificationID) {
        }

        // b calls showOTPForm(0), stores verificationID in otp, toasts and hides the spinner. Both
        // d and b use INVISIBLE, which keeps the bar's layout space, unlike GONE used elsewhere.
        @Override
        public void b(String verificationID) {
            if (debug) Log.d(logTag, "OTP sent=" + verificationID);
            //if OTP sent, then call back to javascript to allow user to enter OTP
            webView.evaluateJavascript("javascript:showOTPForm(0)", null);

            //set the local verification ID
            otp = verificationID;

            //show toast
             Toast.makeText(getApplicationContext(), "OTP Sent", Toast.LENGTH_LONG).show();

            //hide spinner
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (debug) Log.d(logTag, "Activity started for result");

        // Any other request code goes no further than the superclass call and the debug log.
        if (requestCode == 100) {

            if (debug) Log.d(logTag, "Request code is " + requestCode);

            //the intent should contain the sign in status and the user account object. pick them up
            y1.b_2 signInResult;
            // No intent gives a null account with Status.q. An intent without an account gives its
            // googleSignInStatus extra, or Status.q when that is absent. An intent with an account
            // gives Status.o, whatever the status extra says.
            if (data == null) {
                signInResult = new y1.b_2(null, Status.q);
            } else {
                Status status = data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signInAccount = data.getParcelableExtra("googleSignInAccount");
                if (signInAccount == null) {
                    signInResult = new y1.b_2(null, status == null ? Status.q : status);
                } else {
                    signInResult = new y1.b_2(signInAccount, Status.o);
                }
            }

            b3.s_2<GoogleSignInAccount> signInTask;
            Status resultStatus = signInResult.k;
            // success means resultStatus.k is zero or below. Example: k of 0 with an account takes
            // l_2.e, while a positive k, or no account, takes l_2.d with a5.g_2.f(resultStatus).
            boolean success = resultStatus.k <= 0;

            if (success && signInResult.l != null) {
                signInTask = l_2.e(signInResult.l);
            } else {
                signInTask = l_2.d(a5.g_2.f(resultStatus));
            }

            try { // try to get the account object, if fails show the error
                // A c2.b_2 raised here or by the calls below ends in a toast containing e.k.k, and
                // the page is left as it was.
                GoogleSignInAccount account = signInTask.k(c2.b_2.class);
                if (debug) Log.d(logTag, "GglSignInAccount account object set");

                if (debug) Log.d(logTag, "In fireaseAuth() ");

                // Got an ID token from Google. Use it to authenticate
                // with Firebase.
                n_2 credential = new n_2(account.m, null);

                //log in the user into firebase using the credentials
                firebaseAuth.a(credential).b(this, new SignInCompleteListener(this));

            } catch (c2.b_2 e) {

                if (debug) Log.d(logTag, "Exception in signin =" + e.getMessage());
                Toast.makeText(this, "Process interrupted (" + e.k.k + ")", Toast.LENGTH_LONG).show();
            }

        }

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //set content for this activity
        setContentView(R.layout.activity_auth);

        instance = this;

        logTag = "JB-AuthActivity";


        currentDiv = "someRandomDiv"; //placeholder until a div is opened
        //Tie up the views
        errorTextView = findViewById(R.id.errorTextAuthActivity);
        progressBar = findViewById(R.id.progressBarAuthActivity);
        webView = findViewById(R.id.authView);

        // AppConfig.appPath is joined directly to names such as jblogin.php and
        // css/bootstrap.min.css, so it must carry its own trailing separator.
        baseUrl = AppConfig.appPath;
        debug = false;
        appToken = "YOUR_APP_TOKEN";

        //hide views
        errorTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        //Enable following settings to view normal web page
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //set scroll bars
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        //Set javascript interface to webview
        webView.addJavascriptInterface(new AuthJsInterface(this, webView), "ANDROID_AUTH");

        //Enables video autoplay
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);


        //always reload, even if cache is available
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);



        firebaseAuth = FirebaseAuth.getInstance();

        //show spinner and load login url
        progressBar.setVisibility(View.VISIBLE);
        // Only appToken is sent; unlike AppActivity, no aUserID is added here, and followed links
        // are not rewritten.
        webView.loadUrl(baseUrl + "jblogin.php" + "?appToken=" + appToken);



        //Override the url loading
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                //check if loading url is one of our sites, if yes then load it in webview else load in external browser
                if (isSiteUrl(request.getUrl())) {
                    // false lets the WebView load https links on the three isSiteUrl hosts itself.
                    // Anything else goes to ACTION_VIEW, and true cancels the in-WebView load.
                    return false;
                } else {

                    //If it is not our URL then load in external browser
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //close the progress bar
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only exact string matches are served from assets, either baseUrl plus a path or
                // the fixed jsdelivr URLs. Example: baseUrl + css/mdb.min.css is served locally,
                // but the same URL with ?v=2 misses, and null makes the WebView fetch it from the
                // network.
                String url = request.getUrl().toString();

                if (debug) Log.d(logTag, "Intercepted URL=" + url);

                //serve known css and js files from the bundled assets
                if (url.equals(baseUrl + "css/bootstrap.min.css")) {

                    if (debug) {
                        Log.d(logTag, "Found  bootstrap.min.css");
                    }

                    return loadFromAssets(AuthActivity.this, "css/bootstrap.min.css", "text/css");

                } else if (url.equals(baseUrl + "css/mdb.min.css")) {
                    if (debug) {
                        Log.d(logTag, "Found mdb.min.css");
                    }
                    return loadFromAssets(AuthActivity.this, "css/mdb.min.css", "text/css");
                } else if (url.equals("https://cdn.jsdelivr.net/npm/slick-carousel@1.8.1/slick/slick.css")) {
                    if (debug) {
                        Log.d(logTag, "Found slick.css ");
                    }
                    return loadFromAssets(AuthActivity.this, "css/slick.css", "text/css");
                } else if (url.equals("https://cdn.jsdelivr.net/npm/slick-carousel@1.8.1/slick/slick-theme.css")) {
                    if (debug) {
                        Log.d(logTag, "Found slick.theme.css ");
                    }
                    return loadFromAssets(AuthActivity.this, "css/slick.theme.css", "text/css");
                } else if (url.equals(baseUrl + "js/mdb.min.js")) {
                    if (debug) {
                        Log.d(logTag, "Found mdb.min.js ");
                    }
                    return loadFromAssets(AuthActivity.this, "js/mdb.min.js", "text/javascript");
                } else if (url.equals(baseUrl + "js/bootstrap.min.js")) {
                    if (debug) {
                        Log.d(logTag, "Found bootstrap.min.js");
                    }
                    return loadFromAssets(AuthActivity.this, "js/bootstrap.min.js", "text/javascript");
                } else if (url.equals(baseUrl + "js/popper.min.js")) {
                    if (debug) {
                        Log.d(logTag, "Found popper.min.js");
                    }
                    return loadFromAssets(AuthActivity.this, "js/popper.min.js", "text/javascript");
                } else if (url.equals("https://cdn.jsdelivr.net/npm/slick-carousel@1.8.1/slick/slick.min.js" )) {
                    if (debug) {
                        Log.d(logTag, "Found slick.min.js ");
                    }
                    return loadFromAssets(AuthActivity.this, "js/slick.min.js", "text/javascript");
                } else {
                    return null;
                }

            }

            // Hides the WebView and shows KV/ plus the code, e.g. -2 gives ERROR OCCURED KV/-2.
            // Nothing in this class shows the WebView again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                //Show error message
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText("ERROR OCCURED KV/" + errorCode);

            }
        });

        // a() only logs. The listener is kept in a field because onDestroy must remove this same
        // object from firebaseAuth.d.
        authStateListener = new FirebaseAuth.a_2() {
            @Override
            public void a() {
                if (debug) Log.d(logTag, "Auth Stage Changed");
            }
        };
        // Adds the listener to firebaseAuth.d, then submits a com.google.firebase.auth.a_2 built
        // from the instance and the listener to firebaseAuth.m.
        firebaseAuth.d.add(authStateListener);
        firebaseAuth.m.execute(new com.google.firebase.auth.a_2(firebaseAuth, authStateListener));


        //Initialize Google SignIn from the default sign in options
        GoogleSignInOptions gso = GoogleSignInOptions.u;

        boolean defaultFlag;
        boolean secondDefaultFlag;
        // Copies the parts of GoogleSignInOptions.u into locals so new options can be built around
        // clientId from R.string.default_web_client_id.
        o_2.i(gso);
        HashSet<Scope> scopes = new HashSet<>(gso.l);
        defaultFlag = gso.o;
        secondDefaultFlag = gso.p;
        Account account = gso.m;
        String defaultName = gso.r;
        HashMap map = GoogleSignInOptions.s(gso.s);
        String extraValue = gso.t;
        String clientId = getString(R.string.default_web_client_id);
        o_2.e(clientId);
        o_2.a("two different server client ids provided", gso.q == null || gso.q.equals(clientId));
        // v is always added, and x is removed when y is present. w is added when there is no
        // account or the set is non-empty.
        scopes.add(GoogleSignInOptions.v);
        if (scopes.contains(GoogleSignInOptions.y)) {
            Scope scope = GoogleSignInOptions.x;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.w);
        }
        gso = new GoogleSignInOptions(3, new ArrayList(scopes), account, true, defaultFlag, secondDefaultFlag, clientId, defaultName, map, extraValue);

        signInClient = new y1.a_2(this, gso);

    }

    public void logoutUser() {
        // Calls b() on FirebaseAuth.getInstance(), the default instance also held in firebaseAuth;
        // the page is not told and the activity stays open.
        FirebaseAuth.getInstance().b(); //sign out from FirebaseAuth
    }

    private static boolean isSiteUrl(Uri uri) {
        if (uri == null || !"https".equalsIgnoreCase(uri.getScheme())) return false;
        String urlHost = uri.getHost();
        return "www.altsite.example".equalsIgnoreCase(urlHost)
                || "www.appsite.example".equalsIgnoreCase(urlHost)
                || "appsite.example".equalsIgnoreCase(urlHost);
    }


    @Override
    public final void onBackPressed() {

        //If the phone auth form is open, hide it
        if (currentDiv.equals("PHONEAUTHDIV")) {
            // currentDiv is not reset here, so each further back press repeats this call until its
            // value changes.
            webView.evaluateJavascript("javascript:hideSignupForm()", null);

            if (debug) Log.d(logTag, "onBackPress 1()");

        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                if (debug) Log.d(logTag, "onBackPress 2()");
            } else {
                if (debug) Log.d(logTag, "onBackPress 3()");
                // false clears only the in-memory cache and leaves disk files in place.
                webView.clearCache(false);
                super.onBackPressed();
                finish();

            }
        }


        if (debug) Log.d(logTag, "onBackPress 4()");

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, and removing it drops that
        // reference from the shared instance.
        firebaseAuth.d.remove(authStateListener);
        instance = null; // set instance back to null
    }

    /**
     * Wraps the opened asset stream, not closed here, in a response with the given MIME type. Any
     * exception, such as a missing file, returns null, so the WebView loads the URL from the
     * network.
     */
    public static WebResourceResponse loadFromAssets(AuthActivity context, String fileName, String contentType) {
        AssetManager am = context.getAssets();
        try {
            if (context.debug) {
                Log.d(context.logTag, "Fetching from assets file-" + fileName);
            }
            InputStream in = am.open(fileName);
            return new WebResourceResponse(contentType, "", in);
        } catch (Exception e) {
            if (context.debug) {
                Log.d(context.logTag, "Exception in loadFromAssets()-" + e.getMessage());
            }
        }

        return null;
    }
}
