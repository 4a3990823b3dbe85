// Stand-in for the sign-in library's holder of its api entry point.
package z1;

public final class m_2 {
    public static final h2.a_2 a = new h2.a_2();
}
