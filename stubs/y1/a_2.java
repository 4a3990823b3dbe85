// Stand-in for the sign-in library's client; its intent names a sign-in screen (none exists here).
package y1;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class a_2 {
    private final Activity activity;
    private final GoogleSignInOptions options;

    public a_2(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent signInIntent() {
        return new Intent("y1.SIGN_IN").setPackage(activity.getPackageName()).putExtra("serverClientId", options.q);
    }
}
