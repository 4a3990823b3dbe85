/*
 * An ApiCall whose send refreshes the given token for whatever user the call holds at send time.
 */
package api;

import com.google.firebase.auth.FirebaseAuth;
import tokens.TokenResponse;

public final class RefreshTokenCall extends ApiCall {
    private final String refreshToken;

    public RefreshTokenCall(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    TokenResponse send(FirebaseAuth service) throws Exception {
        return service.refresh(user, refreshToken);
    }
}
