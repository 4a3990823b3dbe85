// Stand-in for the sign-in library's base of its collection helpers.
package i4;

public class b_2 {
}
