// Stand-in for the sign-in library's maker of finished tasks.
package b3;

public final class l_2 {

    public static <T> s_2<T> e(T result) {
        s_2<T> task = new s_2<>();
        task.setResult(result);
        return task;
    }

    public static <T> s_2<T> d(Exception e) {
        s_2<T> task = new s_2<>();
        task.setException(e);
        return task;
    }
}
