/*
 * Cache of friend requests built on FlatPartialListResponse. It has no id, copies itself through
 * the copy constructor, and always lets newer data replace it.
 */
package app.linking.token;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;

/**
 * The friend request cache.
 *
 * Updates instantly in favour of the new data.
 */
public class FriendRequestCache extends FlatPartialListResponse<FriendRequestCache, FriendRequest> {

    public FriendRequestCache() {
    }

    public FriendRequestCache(FriendRequestCache source) {
        super(source);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public FriendRequestCache copy() {
        return new FriendRequestCache(this);
    }

    @Override
    public DataUpdateResult merge(FriendRequestCache moreRecent, boolean onlyMissingAndOlder) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }
}
