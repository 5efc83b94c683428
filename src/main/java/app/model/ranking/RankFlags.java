/*
 * Immutable holder for three boolean flags that are set once in the constructor and read through
 * matching getters; nothing here gives the flags any further meaning.
 */
package app.model.ranking;

/**
 * Holder for three boolean flags.
 */
public class RankFlags {
    public final boolean flagFirst;
    public final boolean flagSecond;
    public final boolean flagThird;

    /**
     * Arguments map by position to first, second and third, and swapped values still compile
     * because all three are boolean.
     */
    public RankFlags(boolean flagFirst, boolean flagSecond, boolean flagThird) {
        this.flagFirst = flagFirst;
        this.flagSecond = flagSecond;
        this.flagThird = flagThird;
    }

    public boolean getFlagSecond() {
        return flagSecond;
    }

    public boolean getFlagThird() {
        return flagThird;
    }

    public boolean getFlagFirst() {
        return flagFirst;
    }
}
