/*
 * Callback for a chosen profile feed entry; ProfileFeedAdapter hands it to dialog rows.
 */
package app.profile2;

import q.a.i3.profilefeed.ProfileFeed;

public interface ProfileFeedListener {

	void onFeedItemSelected(ProfileFeed feed);
}
