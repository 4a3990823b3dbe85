// Stand-in for the sign-in library's api exception: k is the failed status.
package c2;

import com.google.android.gms.common.api.Status;

public class b_2 extends Exception {
    public final Status k;

    public b_2(Status k) {
        super("status " + k.k);
        this.k = k;
    }
}
