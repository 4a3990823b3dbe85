/*
 * A shared DirectExecutor for listeners meant to run inline.
 */
package async;

public final class ExecutorHolder {
    public static final DirectExecutor direct = new DirectExecutor();
}
