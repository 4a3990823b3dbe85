/*
 * Exercises AnalyticsTaskRunnable by kind number. Kind 5 feeds a finished task to a
 * TaskContinuation and settles a target MutableTask with the outcome. Kind 6 hands a failed task's
 * exception to a FailureListener, and the two-argument form runs a TokenRefresher for a named app.
 * Listeners on ExecutorHolder.direct gather outcomes into plain lists, and the assertions expect
 * them there as soon as run() returns. The token test relies on the auth stub's one-hour,
 * single-use refresh tokens and on advancing the main looper; a last test covers
 * IterablesKt.toList and ValueExtractor.
 */
package app.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.AppInstance;
import app.collections.IterablesKt;
import app.collections.IteratorIterable;
import async.*;
import b3.l_2;
import b3.s_2;
import com.google.firebase.auth.FirebaseAuth;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import in.dalrilia.jalbellv2.SignInTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import refresh.TokenRefresher;
import tokens.TokenResponse;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {

    // Runs case 5 on a finished task with the continuation; returns what reaches the target.
    static List<Object> continueWith(TaskContinuation c) {
        MutableTask<Object> target = new MutableTask<>();
        List<Object> out = new ArrayList<>();
        // One list takes success values, failures and a "canceled" marker, so each check sees
        // which outcome arrived and how many.
        target.addSuccessListener(ExecutorHolder.direct, out::add);
        target.addFailureListener(ExecutorHolder.direct, out::add);
        target.addCanceledListener(ExecutorHolder.direct, () -> out.add("canceled"));
        new AnalyticsTaskRunnable(new CompletionHandler(c, target), 5, l_2.e("in")).run();
        return out;
    }

    @Test
    public void continuation() {
        // k returns "in" because the input task holds no exception, so the target succeeds with
        // "in!".
        assertEquals(List.of("in!"), continueWith(t -> l_2.e(((s_2<?>) t).k(Exception.class) + "!")));
        MutableTask<Object> next = new MutableTask<>();
        // A returned task that is still pending leaves the target waiting until that task settles,
        // here by cancellation.
        List<Object> out = continueWith(t -> next);
        assertTrue(out.isEmpty());
        next.setCanceled();
        assertEquals(List.of("canceled"), out);
        Exception boom = new Exception("boom");
        assertEquals(List.of(boom), continueWith(t -> l_2.d(boom)));
        assertEquals(List.of(boom), continueWith(t -> { throw new TaskExecutionException(boom); }));
        // A TaskExecutionException is unwrapped only to an Exception cause; around an Error the
        // wrapper itself is delivered.
        TaskExecutionException wrapper = new TaskExecutionException(new Error());
        assertEquals(List.of(wrapper), continueWith(t -> { throw wrapper; }));
        assertEquals(List.of(boom), continueWith(t -> { throw boom; }));
        assertEquals("Continuation returned null", ((NullPointerException) continueWith(t -> null).get(0)).getMessage());
    }

    @Test
    public void failureReport() {
        Object lock = new Object();
        List<Object> out = new ArrayList<>();
        // Records whether the handler's lock is held during the call; the expected "true boom"
        // shows kind 6 calls the listener inside that lock, and with a null listener "lost" is
        // dropped.
        FailureListener listener = e -> out.add(Thread.holdsLock(lock) + " " + e.getMessage());
        new AnalyticsTaskRunnable(new CompletionHandler(lock, listener), 6, l_2.d(new Exception("boom"))).run();
        new AnalyticsTaskRunnable(new CompletionHandler(lock, null), 6, l_2.d(new Exception("lost"))).run();
        assertEquals(List.of("true boom"), out);
    }

    @Test
    public void tokenRefresh() {
        List<String> logs = new ArrayList<>();
        // add returns true, so the filter rejects every record after saving its message, and
        // nothing is printed.
        TokenRefresher.logger.setFilter(r -> !logs.add(r.getMessage()));
        String name = "refresh";
        FirebaseAuth auth = FirebaseAuth.getInstance(AppInstance.getInstance(name));
        new AnalyticsTaskRunnable(new TokenRefresher(name), name).run();
        assertTrue(logs.isEmpty());
        auth.a(SignInTest.credential("{\"email\":\"r@mail.example\"}"));
        TokenResponse first = auth.f.getTokenResponse();
        // With the stub's 3600-second tokens this waits 3300 seconds, by which point a refresh is
        // expected to have replaced the token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(first.expiresIn - 300));
        TokenResponse second = auth.f.getTokenResponse();
        assertNotEquals(first.refreshToken, second.refreshToken);
        assertTrue(second.issuedAt > first.issuedAt);
        // Restoring the first response makes the next run send a refresh token the stub already
        // removed, so the refresh is refused.
        auth.f.setTokenResponse(first);
        new AnalyticsTaskRunnable(new TokenRefresher(name), name).run();
        assertSame(first, auth.f.getTokenResponse());
        assertEquals(List.of("Token refreshing started", "Token refreshed", "Token refreshing started",
                "Token refresh failed: Refresh token refused"), logs);
        assertThrows(IllegalArgumentException.class, () -> new TokenRefresher(""));
    }

    static List<?> toList(Object... items) {
        return IterablesKt.toList(new IteratorIterable(List.of(items).iterator()));
    }

    @Test
    public void toListAndValueExtractor() {
        assertEquals(List.of(), toList());
        assertEquals(List.of(1), toList(1));
        assertEquals(List.of(1, 2, 3), toList(1, 2, 3));
        ValueHolder holder = new ValueHolder();
        holder.value = "v";
        assertEquals("v", new ValueExtractor().apply(holder));
        assertThrows(ClassCastException.class, () -> new ValueExtractor().apply("v"));
    }
}
