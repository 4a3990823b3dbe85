// Stand-in for the sign-in library's sign-in options.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GoogleSignInOptions {
    public static final Scope v = new Scope("profile");
    public static final Scope w = new Scope("openid");
    public static final Scope x = new Scope("email");
    public static final Scope y = new Scope("games");
    public static final GoogleSignInOptions u = new GoogleSignInOptions(3, new ArrayList(), null, false, false, false, null, null, new HashMap(), null);

    public final ArrayList<Scope> l;
    public final Account m;
    public final boolean o;
    public final boolean p;
    public final String q;
    public final String r;
    public final Map s;
    public final String t;

    /**
     * The version and idTokenRequested arguments are dropped here, while the library's options
     * keep both.
     */
    public GoogleSignInOptions(int version, ArrayList scopes, Account account, boolean idTokenRequested, boolean o, boolean p,
            String serverClientId, String r, HashMap extensions, String t) {
        l = scopes;
        m = account;
        this.o = o;
        this.p = p;
        q = serverClientId;
        this.r = r;
        s = extensions;
        this.t = t;
    }

    public static HashMap s(Map extensions) {
        return new HashMap(extensions);
    }
}
