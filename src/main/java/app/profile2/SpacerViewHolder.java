/*
 * Empty feed row that inflates the given layout, passes null as the base holder's second argument
 * and ignores bind. ProfileFeedAdapter uses it for its start and end spacers.
 */
package app.profile2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import live.hatch.view.profile.ProfileFeedViewHolder;

import q.a.i3.profilefeed.ProfileFeed;

public class SpacerViewHolder
	extends ProfileFeedViewHolder
{
	//
	// Constructor
	//

	public SpacerViewHolder(ViewGroup parent, final int layoutId) {
		super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), null);
	}

	//
	// Public Methods
	//

	@Override
	public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
		// NOOP
	}
}
