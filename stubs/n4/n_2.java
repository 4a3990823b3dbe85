// Stand-in for the auth service's account credential from the sign-in library: a is the id token.
package n4;

public final class n_2 {
    public final String a;

    public n_2(String idToken, String accessToken) {
        a = idToken;
    }
}
