/*
 * Holds one string value with a plain setter and getter.
 */
package app.presenter;

public interface StringStore {
    void setValue(String value);

    String getValue();
}
