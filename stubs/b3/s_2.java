// Stand-in for the sign-in library's task type: the async MutableTask with its two calls.
package b3;

import android.app.Activity;

import async.CompletionListener;
import async.MutableTask;
import async.TaskExecutionException;

public class s_2<T> extends MutableTask<T> {

    // The result, or the failure if it is an X.
    public <X extends Throwable> T k(Class<X> type) throws X {
        Exception e = getException();
        if (type.isInstance(e)) throw type.cast(e);
        if (e != null) throw new TaskExecutionException(e);
        return result;
    }

    public s_2<T> b(Activity activity, CompletionListener listener) {
        addCompletionListener(task -> activity.runOnUiThread(() -> listener.onComplete(task)));
        return this;
    }
}
