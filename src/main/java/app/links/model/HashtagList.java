/*
 * A page of hashtag search results built on FlatPartialListResponse, where copy() goes through the
 * copy constructor.
 */
package app.links.model;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;

/**
 * A page of hashtags found by a search.
 */
public class HashtagList extends FlatPartialListResponse<HashtagList, Hashtag> {

    public HashtagList() {
    }

    public HashtagList(HashtagList other) {
        super(other);
    }

    @Override
    public HashtagList copy() {
        return new HashtagList(this);
    }

    @Override
    public DataUpdateResult merge(HashtagList other, boolean isWebData) {
        // Pages are never combined: whatever isWebData says, the new data replaces the kept list.
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public String getId() {
        // The list has no id of its own, so null is returned.
        return null;
    }
}
