/*
 * Dark and light themes, each paired with an int; getByValue maps an int back and returns null for
 * any other value.
 */
package live.hatch.view;

public enum ThemeType {
    DARK(0),
    LIGHT(1);

    public final int intValue;

    ThemeType(int intValue) {
        this.intValue = intValue;
    }

    public static ThemeType getByValue(int intValue) {
        for(ThemeType item : values()) {
            if(item.intValue == intValue) return item;
        }
        return null;
    }
}
