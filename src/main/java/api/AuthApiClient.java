package api;

import async.MutableTask;
import async.PendingTask;
import com.google.firebase.auth.FirebaseAuth;
import tokens.TokenResponse;

import java.util.concurrent.Callable;

public final class AuthApiClient {

    // Binds the call to the auth service of its app.
    public Callable<TokenResponse> prepare(ApiCall call) {
        FirebaseAuth service = FirebaseAuth.getInstance(call.app);
        return () -> call.send(service);
    }

    public PendingTask<TokenResponse> execute(Callable<TokenResponse> prepared, ApiCall call) {
        MutableTask<TokenResponse> task = new MutableTask<>();
        try {
            TokenResponse tokens = prepared.call();
            call.callback.onSuccess(tokens);
            task.setResult(tokens);
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }
}
