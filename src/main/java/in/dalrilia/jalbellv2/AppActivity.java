/*
 * Hosts the signed-in screen as a WebView showing the server's pages. onCreate chooses the user's
 * email, or failing that a phone-derived value, as userId. It then configures the WebView and
 * loads a start page chosen from the intent extras. In-app links are reloaded with aUserID and
 * appToken appended, and links to other hosts open in an external app. The static instance exposes
 * the live activity and is cleared in onDestroy. Back presses step through WebView history or ask
 * before exiting.
 */
package in.dalrilia.jalbellv2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import common.AppConfig;
import common.AppJsInterface;

import e.d;

import n4.l_2;

public class AppActivity extends d {

    /**
     * Every Log.d in this class is gated on this flag, which is false and never reassigned here.
     */
    public Boolean debug = false;
    public String scheme = "https://";
    public String host = "www.appsite.example";
    /**
     * Computed once at field initialisation, so it reflects the scheme and host values above at
     * construction time.
     */
    public String baseUrl = scheme + host;
    public TextView errorTextView;
    public ProgressBar progressBar;
    public l_2 user;
    /**
     * Set in onCreate to the same value as userMobile and appended as aUserID to every page this
     * activity loads.
     */
    public String userId; //email or mobile number of the user, sent to the server

    public String appToken = "YOUR_APP_TOKEN";
    /**
     * Set at the start of onCreate and reset in onDestroy, so readers must expect null when no
     * activity is live.
     */
    public static AppActivity instance = null; //reference for the instance of this activity for access from outside
    /**
     * Static, so the last page requested through the pageName extra stays recorded after this
     * activity is destroyed.
     */
    public static String pendingPage; //page to open when the app is opened from a notification

    public String appPath;
    public String userEmail;
    public String userMobile;
    public String logTag="JB-AppActivity";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        //Config app
        appPath= AppConfig.appPath;
        instance = this; //set instance of this activity

        //setup user access parameters
        SharedPreferences pref = getSharedPreferences("JBPref", MODE_PRIVATE);
        int userIdPref = pref.getInt("userID",0);

        //Log userid
        if (debug) Log.d("JBX","==========USER ID in appActivity========"+userId);

        //use the user's email, or the mobile number if no email is set
        FirebaseAnalytics.getInstance(this);
        // The value read from FirebaseAuth's f field is dereferenced at once through s(), so a
        // null there makes onCreate throw.
        user = FirebaseAuth.getInstance().f;
        userEmail=user.s();

        // When s() is null or empty, u() is used with its first three characters dropped; e.g. a
        // 13-character value keeps its last 10. u() must then be non-null and at least three
        // characters long, or substring throws.
        if(TextUtils.isEmpty(userEmail)) userMobile=user.u().substring(3);
        else {
            if(debug) Log.d(logTag,"User Email="+userEmail);
            userMobile=userEmail;
        }
        if (debug) Log.d(logTag,"User Mobile to send="+userMobile);
        userId=userMobile;

        //Tie up the jbview with jbViewWebView, jbViewErrorTextView and jbViewProgressBar
        errorTextView = findViewById(R.id.jbViewErrorTextView);
        progressBar = findViewById(R.id.jbViewProgressBar);
        webView= findViewById(R.id.jbView);

        //hide views
        errorTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        //Enable following settings to view normal web page
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        // JavaScript is required both for the server pages and for them to reach the ANDROID
        // interface added below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //set scroll bars
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        //Set javascript interface to webview
        webView.addJavascriptInterface(new AppJsInterface( this, webView), "ANDROID");

        //Enables video autoplay
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        //always reload, even if cache is available
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //check intent extras and load the appropriate page
        Bundle prmeters = getIntent().getExtras();
        // A null Bundle means the launching intent had no extras, and only the home page is
        // loaded.
        if (prmeters != null) {

            if (debug) {
                for (String key : getIntent().getExtras().keySet()) {
                    Log.d("JBX", "intent key=" + key+" value="+getIntent().getExtras().getString(key)+ "\n");
                }
            }

            //load the first-open page, else the notification's page, else the home page once
            for (String key : getIntent().getExtras().keySet()) {
                //if first open load login location and stop
                boolean isFirstOpen=prmeters.getBoolean("IS_FIRST_OPEN");
                // IS_FIRST_OPEN is re-read on every key and wins at once by breaking. A pageName
                // key loads that page without breaking, and any key while pageName is absent loads
                // jhome.php and breaks. Example: extras {pageName, x} load only the pageName page,
                // because key x finds pageName present and does nothing. An empty extras Bundle
                // runs no iteration and loads nothing.
                if (isFirstOpen) {
                    if (debug) Log.d("JBX", "first open AppActivity");
                    webView.loadUrl(appPath + "jbloginlocation.php"+"?aUserID="+userId+"&appToken="+appToken);
                    break;
                }

                if (key.equalsIgnoreCase("pageName")) {
                    pendingPage = prmeters.getString(key);
                    if (debug) Log.d("JBX", "Loading loadUrl() pageName.key (Notification  open, with page="+pendingPage);
                    // The question mark test picks the separator. pendingPage p.php?id=5 gives
                    // p.php?id=5&appToken=…&aUserID=…, while p.php gives
                    // p.php?appToken=…&aUserID=…. appPath is part of the tested string, so a
                    // question mark there also selects &.
                    if ((appPath+pendingPage.trim()).contains("?")) webView.loadUrl(appPath + pendingPage.trim() + "&appToken=" + appToken + "&aUserID=" + userId); //if source page name contains ?
                    else webView.loadUrl(appPath + pendingPage.trim() + "?appToken=" + appToken + "&aUserID=" + userId);

                }else if (!prmeters.containsKey("pageName")) {
                    if (debug) Log.d("JBX", "NOt a first open of AppActivity");
                    webView.loadUrl(appPath + "jhome.php?aUserID=" + userId + "&appToken=" + appToken);
                    break;
                }
            }

        } else {
            //no extras, load the home page
            webView.loadUrl(appPath + "jhome.php?aUserID=" + userId + "&appToken=" + appToken);
        }

        if (debug) Log.d("JBX","App path="+appPath);

        //Override the url loading
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                //check if loading url has our base url, if yes then load it in webview else load in external browser
                if (isAppUrl(request.getUrl())) {
                    // Both parameters are appended to every app link, even one that already
                    // carries aUserID or appToken, which then holds them twice.
                    if (debug) Log.d("JBX","Received URL="+url);

                    //check if URL has parameters
                    if (url.contains("?")) {
                        //append login parameters to the existing ones
                        webView.loadUrl(url + "&aUserID=" + userId + "&appToken=" + appToken);
                    } else {
                        //no params are sent, pass login parameters
                        webView.loadUrl(url + "?aUserID=" + userId + "&appToken=" + appToken);

                    }

                    // Returning true stops the WebView loading the original request, since loadUrl
                    // above has already started the parameterised one.
                    return true;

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

                if (debug) Log.d("JBX", "loaded page URL="+url);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Defers to the default, which returns null, so every resource is fetched from the
                // network.
                return super.shouldInterceptRequest(view, request);
            }

            // Any reported error hides the WebView, and nothing in this class shows it again, so
            // only a new activity recovers the page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (debug) Log.d("JBX","ERROR="+errorCode+"err desc="+description);

                //Show error message
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorTextView.setText("PROBLEM IN CONNECTING WITH THE SERVER. \n Try restarting the app");
                errorTextView.setVisibility(View.VISIBLE);

            }


        });



    }



    private boolean isAppUrl(Uri uri) {
        return uri != null && uri.getScheme() != null
                && scheme.equalsIgnoreCase(uri.getScheme() + "://")
                && host.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        // Outside code reading instance then sees null rather than a destroyed activity.
        instance=null; // set instance back to null
    }

    @Override
    public final void onSaveInstanceState(Bundle outConfig) {
        super.onSaveInstanceState(outConfig);
        // Puts the WebView's back/forward state into the same Bundle. onRestoreInstanceState reads
        // it back after onCreate has already issued its own loadUrl.
        webView.saveState(outConfig);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedConfig) {
        super.onRestoreInstanceState(savedConfig);
        webView.restoreState(savedConfig);
    }


    //Over ride the back button
    @Override
    public final void onBackPressed() {
            //If the user is on home page, ask to exit app

            if (webView.getUrl() != null && webView.getUrl().contains("jhome.php")) {

                //exit function
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The home test is a substring match on the current URL, so jhome.php with any
                // query counts, and this exit prompt takes priority over history. Here No is the
                // positive button and only dismisses.
                builder.setMessage("Exit app?");
                builder.setCancelable(true);
                builder.setPositiveButton("No", new DismissListener());
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        //if user clicks yes
                        webView.clearHistory();
                        // true also deletes the WebView's disk cache files, not just memory,
                        // before the activity finishes.
                        webView.clearCache(true);
                        finish();
                    }
                });


                AlertDialog ad = builder.create();
                ad.show();
            } else if (webView.canGoBack()) {
                webView.goBack();

            } else {
                //Ask ,if user wants to go to HOME page
                //exit function
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Exit app?");
                builder.setCancelable(true);
                builder.setPositiveButton("Home", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                       // Only reached with no history off the home page. It reloads jhome.php with
                       // the same parameters onCreate uses, and the dialog closes after the click.
                       webView.loadUrl(appPath + "jhome.php" + "?aUserID=" + userId + "&appToken=" + appToken);

                    }
                });
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        //if user clicks yes
                        webView.clearHistory();
                        webView.clearCache(true);
                        finish();
                    }
                });


                AlertDialog ad = builder.create();
                ad.show();
            }


    }
    /**
     * Assigned in onCreate; onSaveInstanceState, onBackPressed and the client callbacks all assume
     * that has happened.
     */
    public WebView webView;

}
