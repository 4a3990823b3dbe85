// Stand-in for the app-compat library's base activity.
package e;

public class d extends android.app.Activity {
}
