// Stand-in for the measurement library's flag loader: the flags here need no loading.
package com.google.android.gms.internal.measurement;

public final class z9 {
    public static void a() {
    }
}
