// Stand-in for the auth service's signed-in user: s() email, u() phone number with country code.
package n4;

public abstract class l_2 {
    public abstract String s();

    public abstract String u();
}
