/*
 * Immutable pair of an integer index and a string label, exposed both as public final fields and
 * through getters.
 */
package app.game.viewmodel;

public class IndexedLabel {
    public final String label;
    public final int index;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public int getIndex() {
        return this.index;
    }
}
