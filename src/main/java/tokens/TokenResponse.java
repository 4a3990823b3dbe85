/*
 * Holds a refresh token, its lifetime in seconds and the creation time in epoch milliseconds.
 */
package tokens;

public final class TokenResponse {
    public final String refreshToken;
    public final Long expiresIn; // seconds
    /**
     * Taken when the object is constructed.
     */
    public final Long issuedAt = System.currentTimeMillis();

    public TokenResponse(String refreshToken, Long expiresIn) {
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }
}
