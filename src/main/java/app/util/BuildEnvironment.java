/*
 * Reports the build flavor, which this code fixes at the string "production".
 */
package app.util;

public class BuildEnvironment {
    public static String getBuildFlavor() {
        return "production";
    }
}
