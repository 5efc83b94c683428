/*
 * Concrete feed response holding Post items. copy uses the copy constructor, which duplicates the
 * metadata. merge returns REPLACE_ORIGINAL whatever it is given, and getId returns null, so a
 * response has no identity of its own.
 */
package app.feed.partial;

import live.hatch.base.DataUpdateResult;

import app.hatch.model.Post;

public class FeedResponse extends FeedPartialListResponse<FeedResponse, Post> {

    public FeedResponse() {}

    @Override
    public FeedResponse copy() {
        return new FeedResponse(this);
    }

    @Override
    public DataUpdateResult merge(FeedResponse feedResponse, boolean flag) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    public FeedResponse(FeedResponse in) {
        super(in);
    }

    @Override
    public String getId() {
        return null;
    }
}
