/*
 * Checks only getException. A null exception starts AppActivity with IS_FIRST_OPEN true; otherwise
 * a long toast shows the exception message.
 */
package common;

import android.content.Intent;
import android.widget.Toast;

import async.CompletionListener;
import async.PendingTask;
import in.dalrilia.jalbellv2.AppActivity;
import in.dalrilia.jalbellv2.AuthActivity;

// Opens the app screen after a sign-in, or tells the user why it failed.
public final class SignInCompleteListener implements CompletionListener {
    private final AuthActivity activity;

    public SignInCompleteListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(PendingTask task) {
        Exception e = task.getException();
        // A canceled task also has no exception, so it is treated as a success here.
        if (e == null) {
            activity.startActivity(new Intent(activity, AppActivity.class).putExtra("IS_FIRST_OPEN", true));
        } else {
            // A null message shows as "Sign in failed: null".
            Toast.makeText(activity, "Sign in failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
