// Stand-in for the sign-in library's sign-in result.
package y1;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class b_2 {
    public final GoogleSignInAccount l;
    public final Status k;

    public b_2(GoogleSignInAccount l, Status k) {
        this.l = l;
        this.k = k;
    }
}
