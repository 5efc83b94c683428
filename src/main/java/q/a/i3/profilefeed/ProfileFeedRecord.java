/*
 * Paged list of ProfileFeed entries built on FlatPartialListResponse. copy goes through the
 * superclass copy constructor, merge always asks for a full replacement, and getId returns null.
 */
package q.a.i3.profilefeed;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;

public class ProfileFeedRecord
  extends FlatPartialListResponse<ProfileFeedRecord, ProfileFeed> {

  public ProfileFeedRecord() {
  }

  public ProfileFeedRecord(ProfileFeedRecord other) {
    super(other);
  }

  @Override public ProfileFeedRecord copy() {
    return new ProfileFeedRecord(this);
  }

  @Override
  public DataUpdateResult merge(ProfileFeedRecord other, boolean sameSession) {
    return DataUpdateResult.REPLACE_ORIGINAL;
  }

  @Override
  public String getId() {
    return null;
  }
}
