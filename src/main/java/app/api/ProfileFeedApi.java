package app.api;

import q.a.i3.profilefeed.ProfileFeedRecord;

import app.result.Refreshable;
import app.result.Result;

import rx.Observable;

public interface ProfileFeedApi {
    /**
     * Pages by a cursor string plus limit, rather than the skip counts used in other interfaces.
     */
    @Refreshable
    @u.f0.e_2("profiles/{profileId}/feed")
    Observable<Result<ProfileFeedRecord>> getProfileFeed(
            @u.f0.q_2("profileId") String profileId,
            @u.f0.r_2("cursor") String cursor,
            @u.f0.r_2("limit") int limit);
}
