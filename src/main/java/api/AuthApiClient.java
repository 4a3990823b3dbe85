/*
 * Runs an ApiCall in two steps: prepare picks the auth service of the call's app, so setApp must
 * come first, and execute chains the call onto that task on ExecutorHolder.direct.
 */
package api;

import async.ExecutorHolder;
import async.PendingTask;
import b3.l_2;
import com.google.firebase.auth.FirebaseAuth;
import tokens.TokenResponse;

public final class AuthApiClient {
    // Binds the call to the auth service of its app.
    public PendingTask<FirebaseAuth> prepare(ApiCall call) {
        return l_2.e(FirebaseAuth.getInstance(call.app));
    }

    // The call is sent as the prepared task's continuation.
    public PendingTask<TokenResponse> execute(PendingTask<FirebaseAuth> prepared, ApiCall call) {
        return prepared.continueWithTask(ExecutorHolder.direct, call);
    }
}
