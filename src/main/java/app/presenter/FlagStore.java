/*
 * Stores boolean flags by string key, with calls to set a flag, test it, and set it if absent,
 * which returns a boolean.
 */
package app.presenter;

public interface FlagStore {
    boolean setFlagIfAbsent(String key, boolean value);

    boolean isFlagSet(String key);

    void setFlag(String key);
}
