package app.ui.recycler;

import com.annimon.stream.IntPair;
import com.annimon.stream.function.ToIntFunction;

public final class ItemIdMapper implements ToIntFunction {

    public static final ItemIdMapper INSTANCE = new ItemIdMapper();

    private ItemIdMapper() {
    }

    @Override
    public int applyAsInt(Object item) {
        // Every item must be an IntPair; any other type throws ClassCastException here.
        return ((IntPair) item).getFirst();
    }

}
