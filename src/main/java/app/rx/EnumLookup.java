/*
 * Scans values in order, returning the first whose int value matches, else the default.
 */
package app.rx;

public class EnumLookup {

    public static <T extends IntValueProvider> T findByIntValue(T[] values, int value, T defaultValue) {
        for (T t : values) {
            if (t.getIntValue() == value) {
                return t;
            }
        }

        return defaultValue;
    }

}
