// Stand-in for the sign-in library's exception type.
package i4;

public class g_2 extends Exception {
    public g_2(String message) {
        super(message);
    }
}
