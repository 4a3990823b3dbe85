// Stand-in for the auth service, in-process: signs users in from credentials, issues and refreshes their tokens.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.AuthApiClient;
import app.AppInstance;
import auth.AuthUser;
import b3.s_2;
import i4.g_2;
import n4.n_2;
import n4.q_2;
import tokens.TokenResponse;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class FirebaseAuth {
    private static final Map<AppInstance, FirebaseAuth> instances = new HashMap<>();
    private final Map<String, String[]> sentCodes = new HashMap<>(); // verification id -> number, code
    private final Map<String, AuthUser> refreshTokens = new HashMap<>();
    public final AppInstance a;
    public final List<a_2> d = new CopyOnWriteArrayList<>();
    public final AuthApiClient e = new AuthApiClient();
    public AuthUser f;
    public final Executor m = new Handler(Looper.getMainLooper())::post;

    private FirebaseAuth(AppInstance app) {
        a = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(AppInstance.getInstance("default"));
    }

    public static synchronized FirebaseAuth getInstance(AppInstance app) {
        return instances.computeIfAbsent(app, FirebaseAuth::new);
    }

    // An account credential signs in the email named in its id token's payload; a phone credential the number its code was sent to.
    public s_2<AuthUser> a(Object credential) {
        s_2<AuthUser> task = new s_2<>();
        try {
            AuthUser user;
            if (credential instanceof n_2) {
                // The token's signature is never checked here and the payload is only decoded,
                // unlike the auth service, which verifies id tokens on its servers.
                String payload = ((n_2) credential).a.split("\\.")[1];
                String email = new JSONObject(new String(Base64.getUrlDecoder().decode(payload))).getString("email");
                user = new AuthUser(email, null, a.name);
            } else {
                q_2 phone = (q_2) credential;
                String[] sent = sentCodes.get(phone.a);
                if (sent == null || !sent[1].equals(phone.b)) throw new g_2("The verification code is invalid");
                sentCodes.remove(phone.a);
                user = new AuthUser(null, sent[0], a.name);
            }
            f = user;
            user.setTokenResponse(issueTokens(user));
            tellListeners();
            task.setResult(user);
        } catch (Exception ex) {
            task.setException(ex);
        }
        return task;
    }

    public void b() {
        f = null;
        tellListeners();
    }

    // Logs the code it would text.
    public void verifyPhoneNumber(String number, n4.s_2 callbacks) {
        if (!number.matches("\\+\\d{8,15}")) {
            callbacks.d(new g_2("Invalid phone number " + number));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        sentCodes.put(verificationId, new String[] {number, code});
        Log.i("AuthService", "SMS to " + number + ": " + code);
        callbacks.b(verificationId);
    }

    public TokenResponse refresh(AuthUser user, String refreshToken) throws g_2 {
        if (refreshTokens.remove(refreshToken) != user) throw new g_2("Refresh token refused");
        return issueTokens(user);
    }

    private TokenResponse issueTokens(AuthUser user) {
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, user);
        return new TokenResponse(refreshToken, 3600L);
    }

    private void tellListeners() {
        for (a_2 listener : d) m.execute(new com.google.firebase.auth.a_2(this, listener));
    }

    public interface a_2 {
        void a();
    }
}
