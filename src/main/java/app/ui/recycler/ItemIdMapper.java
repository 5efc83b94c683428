package app.ui.recycler;

import g.c.a.c;
import g.c.a.h.j_2;

public final class ItemIdMapper implements j_2 {

    public static final ItemIdMapper INSTANCE = new ItemIdMapper();

    private ItemIdMapper() {
    }

    @Override
    public int a(Object item) {
        // Every item must be a c; any other type throws ClassCastException here.
        return ((c) item).a_5;
    }

}
