/*
 * Immutable pairing of an integer index with a label string; both fields are final and set only by
 * the constructor.
 */
package app.catalog.model;

public class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
