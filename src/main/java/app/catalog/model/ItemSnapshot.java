/*
 * Flat partial list of referenced items. merge ignores both of its arguments and returns
 * REPLACE_ORIGINAL, and getId returns null, so a snapshot has no id to match on.
 */
package app.catalog.model;

import app.model.FlatPartialListResponse;
import live.hatch.base.DataUpdateResult;

/**
 * Partial list response of referenced items; merging always replaces the original
 */
public class ItemSnapshot extends FlatPartialListResponse<ItemSnapshot, ReferencedItem> {

    public ItemSnapshot() {
    }

    public ItemSnapshot(ItemSnapshot other) {
        super(other);
    }

    @Override
    public DataUpdateResult merge(ItemSnapshot o, boolean preferExisting) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public ItemSnapshot copy() {
        return new ItemSnapshot(this);
    }

    @Override
    public String getId() {
        return null;
    }
}
