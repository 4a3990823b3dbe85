/*
 * Success listener for a token request: the received tokens go to setTokenResponse on the given
 * auth object's f.
 */
package auth;

import async.SuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import tokens.TokenResponse;

public final class TokenRefreshCallback implements SuccessListener<TokenResponse> {
    private final FirebaseAuth auth;

    public TokenRefreshCallback(FirebaseAuth auth) {
        this.auth = auth;
    }

    @Override
    public void onSuccess(TokenResponse tokens) {
        auth.f.setTokenResponse(tokens);
    }
}
