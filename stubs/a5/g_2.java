// Stand-in for the sign-in library's maker of api exceptions.
package a5;

import com.google.android.gms.common.api.Status;

public final class g_2 {
    public static c2.b_2 f(Status status) {
        return new c2.b_2(status);
    }
}
