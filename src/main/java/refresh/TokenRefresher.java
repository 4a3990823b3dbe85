/*
 * Keeps at most one pending refresh per instance on a main-thread Handler. schedule replaces it
 * with a run timed from the tokens' issue time and lifetime.
 */
package refresh;

import android.os.Handler;
import android.os.Looper;

import app.analytics.AnalyticsTaskRunnable;
import tokens.TokenResponse;

import java.util.logging.Logger;

// Refreshes a user's tokens five minutes before they expire.
public final class TokenRefresher {
    public static final Logger logger = Logger.getLogger("TokenRefresher");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh;

    public TokenRefresher(String appName) {
        refresh = new AnalyticsTaskRunnable(this, appName);
    }

    public void schedule(TokenResponse tokens) {
        handler.removeCallbacks(refresh);
        // Example: expiresIn 3600 and now 1000 ms after issuedAt give 3300 × 1000 − 1000 =
        // 3,299,000 ms. A null expiresIn throws on unboxing, and a negative delay runs at the next
        // turn of the looper.
        handler.postDelayed(refresh, tokens.issuedAt + (tokens.expiresIn - 300) * 1000 - System.currentTimeMillis());
    }
}
