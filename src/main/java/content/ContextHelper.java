/*
 * Wraps the registerReceiver overload that takes a permission, a handler and flags. LatestApi
 * inherits the same method unchanged.
 */
package content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class ContextHelper {
    public static class Api26 {
        public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
            // This overload first appeared in API 26, so callers must check the level before using
            // it.
            return context.registerReceiver(receiver, filter, permission, handler, flags);
        }
    }

    // The same call; from API 33 the flags are required.
    public static final class LatestApi extends Api26 {
    }
}
