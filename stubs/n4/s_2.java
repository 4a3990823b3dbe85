// Stand-in for the auth service's phone-verification callbacks.
package n4;

public abstract class s_2 {
    public abstract void b(String verificationId);

    public abstract void c(q_2 credential);

    public abstract void d(i4.g_2 e);
}
