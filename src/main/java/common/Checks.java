/*
 * Argument guards that return their input so they can be used inline. null throws
 * NullPointerException, and a null or empty string throws IllegalArgumentException.
 */
package common;

import android.text.TextUtils;

public final class Checks {

    public static <T> T checkNotNull(T o) {
        if (o == null) throw new NullPointerException("null reference");
        return o;
    }

    public static String checkNotEmpty(String s) {
        if (TextUtils.isEmpty(s)) throw new IllegalArgumentException("Given String is empty or null");
        return s;
    }
}
