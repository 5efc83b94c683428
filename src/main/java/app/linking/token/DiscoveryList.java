/*
 * A feed partial list of user discovery results that has no ID. Merging always asks the caller to
 * replace the original list, and copies are made through the copy constructor of
 * FeedPartialListResponse.
 */
package app.linking.token;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.user.UserDiscoveryResult;

import app.feed.partial.FeedPartialListResponse;

public class DiscoveryList extends FeedPartialListResponse<DiscoveryList, UserDiscoveryResult> {

	@Override
	public String getId() {
		return null;
	}

	@Override
	public DiscoveryList copy() {
		return new DiscoveryList(this);
	}

	@Override
	public DataUpdateResult merge (DiscoveryList other, boolean acceptNulls) {
		return DataUpdateResult.REPLACE_ORIGINAL;
	}

	public DiscoveryList() {

	}

	public DiscoveryList(DiscoveryList original) {
		super(original);
	}
}
