/*
 * Holds one Android Pair of two Integers, stored as given and returned unchanged by getSize.
 */
package app.game;

import android.util.Pair;

public class ScreenSize {

    public final Pair<Integer, Integer> size;

    public ScreenSize(Pair<Integer, Integer> size) {
        this.size = size;
    }

    public Pair<Integer, Integer> getSize() {
        return size;
    }
}
