// Stand-in for the sign-in library's api entry point.
package h2;

public final class a_2 {
}
