package app.support.core.model;

/**
 * The characters of an option's text that match what the user typed: from start, length long.
 */
public class HighlightRange {

    public final int start;
    public final int length;

    public HighlightRange(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
