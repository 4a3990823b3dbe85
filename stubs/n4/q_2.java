// Stand-in for the auth service's phone credential: verification id a, SMS code b.
package n4;

public final class q_2 {
    public final String a;
    public final String b;

    public q_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
