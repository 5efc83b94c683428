/*
 * Mutable box for a single string, set either through the constructor or through setValue.
 */
package app.catalog.model;

public class ValueHolder {
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ValueHolder() {
    }

    public ValueHolder(String value) {
        this.value = value;
    }
}
