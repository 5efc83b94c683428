/*
 * Pages ProfileFeed entries as a PartialList for a string argument.
 */
package app.presenter;

import q.a.i3.profilefeed.ProfileFeed;

import app.paging.PartialList;

public interface ProfileFeedSource {
    PartialList<ProfileFeed> pageProfileFeed(String action);
}
