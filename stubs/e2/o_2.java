// Stand-in for the sign-in library's argument checks.
package e2;

import common.Checks;

public final class o_2 {

    public static Object i(Object o) {
        return Checks.checkNotNull(o);
    }

    public static String e(String s) {
        return Checks.checkNotEmpty(s);
    }

    public static void a(String message, boolean condition) {
        if (!condition) throw new IllegalStateException(message);
    }
}
