package app.presenter;

/**
 * Looks up a string or a string array by integer resource id.
 */
public interface StringResolver {

    String getString(int resId);

    String[] getStringArray2(int resId);
}
