// Stand-in for the measurement library's listener that reports a token refresh's outcome.
package com.google.android.gms.internal.measurement;

import async.CompletionListener;
import async.PendingTask;
import refresh.TokenRefresher;

public final class e9 implements CompletionListener {

    public e9(int kind, Object owner) {
    }

    @Override
    public void onComplete(PendingTask task) {
        Exception e = task.getException();
        TokenRefresher.logger.info(e == null ? "Token refreshed" : "Token refresh failed: " + e.getMessage());
    }
}
