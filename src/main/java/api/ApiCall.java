/*
 * Runs one auth request as a continuation: apply takes the FirebaseAuth from the prepared task,
 * has the subclass's send make the request, then reports the tokens to callback and returns them
 * through l_2.e.
 */
package api;

import app.AppInstance;
import async.PendingTask;
import async.SuccessListener;
import async.TaskContinuation;
import auth.AuthUser;
import b3.l_2;
import b3.s_2;
import com.google.firebase.auth.FirebaseAuth;
import tokens.TokenResponse;

public abstract class ApiCall implements TaskContinuation {
    public AppInstance app;
    public AuthUser user;
    public SuccessListener<TokenResponse> callback; // told the call's result
    public Object resultCallback;

    public void setApp(AppInstance app) {
        this.app = app;
    }

    abstract TokenResponse send(FirebaseAuth service) throws Exception;

    // Sends the call to the service that the prepared task holds.
    @Override
    public PendingTask apply(PendingTask prepared) throws Exception {
        TokenResponse tokens = send(((s_2<FirebaseAuth>) prepared).k(Exception.class));
        // callback must be set before apply runs; if send throws, this line is skipped and
        // callback hears nothing.
        callback.onSuccess(tokens);
        return l_2.e(tokens);
    }
}
