/*
 * Supplies a single int value whenever it is asked.
 */
package app.rx;

public interface IntValueProvider {

    int getIntValue();
}
