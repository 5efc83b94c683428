/*
 * Feed row that ProfileFeedAdapter uses for null entries. It inflates the
 * profile_feed_loading_item layout, passes null as the base holder's second argument, and its bind
 * only defers to the base class.
 */
package app.profile2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.profile.ProfileFeedViewHolder;

import q.a.i3.profilefeed.ProfileFeed;

public class LoadingViewHolder
	extends ProfileFeedViewHolder
{
	//
	// Constructor
	//

	public LoadingViewHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_feed_loading_item, parent, false), null);

		ButterKnife.bind(this, this.itemView);
	}

	//
	// Public Methods
	//

	@Override
	public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
		super.bind(feed, metadata);
	}
}
