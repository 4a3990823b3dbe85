package api;

import app.AppInstance;
import async.SuccessListener;
import auth.AuthUser;
import com.google.firebase.auth.FirebaseAuth;
import tokens.TokenResponse;

public abstract class ApiCall {
    public AppInstance app;
    public AuthUser user;
    public SuccessListener<TokenResponse> callback; // told the call's result
    public Object resultCallback;

    public void setApp(AppInstance app) {
        this.app = app;
    }

    abstract TokenResponse send(FirebaseAuth service) throws Exception;
}
