/*
 * A signed-in user holding an email and a phone number, which the overrides s and u return, plus
 * the latest tokens. Setting tokens also hands them to a TokenRefresher made for the app name.
 */
package auth;

import n4.l_2;
import refresh.TokenRefresher;
import tokens.TokenResponse;

public final class AuthUser extends l_2 {
    private final String email;
    private final String phoneNumber;
    private final TokenRefresher refresher;
    /**
     * Null until setTokenResponse is first called.
     */
    private TokenResponse tokenResponse;

    public AuthUser(String email, String phoneNumber, String appName) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        refresher = new TokenRefresher(appName);
    }

    @Override
    public String s() {
        return email;
    }

    @Override
    public String u() {
        return phoneNumber;
    }

    public TokenResponse getTokenResponse() {
        return tokenResponse;
    }

    // Stores the user's tokens and schedules their refresh.
    public void setTokenResponse(TokenResponse tokens) {
        tokenResponse = tokens;
        // schedule cancels any refresh still pending, so only the newest tokens set the timing.
        refresher.schedule(tokens);
    }
}
