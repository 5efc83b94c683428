/*
 * Provides null-safe equality, where two nulls count as equal, and an int comparison returning
 * only -1, 0 or 1.
 */
package app.util;

public class CompareUtils {
    public static <T> boolean equalsNullSafe(T a, T b) {
        return a == null
                ? b == null
                : a.equals(b);
    }

    public static int compareInts(int a, int b) {
        return a < b
                ? -1
                : a == b
                ? 0
                : 1;
    }
}
