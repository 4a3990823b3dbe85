/*
 * Builds the activity the launcher intent names and idles the main looper. It then walks the
 * window's view tree depth first and prints a line for each view with an app resource id: its
 * entry name, its visibility, and the last loaded URL for a WebView or the text for a TextView.
 */
package in.dalrilia.jalbellv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as the launcher would and prints what its first screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A top id byte of 0x7f marks the app's own resources; views with no id or with framework
        // ids print nothing, but their children are still visited.
        if (view.getId() != View.NO_ID && view.getId() >> 24 == 0x7f) {
            String line = view.getResources().getResourceEntryName(view.getId())
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden");
            if (view instanceof WebView) line += ", loaded " + shadowOf((WebView) view).getLastLoadedUrl();
            if (view instanceof TextView) line += ", text \"" + ((TextView) view).getText() + "\"";
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
