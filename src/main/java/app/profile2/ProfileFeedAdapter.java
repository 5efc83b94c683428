/*
 * Paged profile feed framed by a start spacer row and an end spacer row. Each emission of the feed
 * observable replaces the PartialList2 and redraws. getItemViewType shifts adapter positions down
 * by one and picks a row type from each entry's feed type and presentation mode, using a loading
 * row for null entries. onCreateViewHolder then builds the matching holder and hands the helpers
 * and listeners to the game and dialog rows.
 */
package app.profile2;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.profile.PresentationMode;
import live.hatch.data.profile.ProfileFeedType;
import live.hatch.view.profile.ProfileFeedDialogViewHolder;
import live.hatch.view.profile.ProfileFeedGameMediumViewHolder;
import live.hatch.view.profile.ProfileFeedGameSmallViewHolder;
import live.hatch.view.profile.ProfileFeedUnknownViewHolder;
import live.hatch.view.profile.ProfileFeedViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import q.a.i3.profilefeed.ProfileFeed;
import q.a.v3.paging.PagedViewAdapter;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;

import rx.Observable;

public class ProfileFeedAdapter
	extends PagedViewAdapter<ProfileFeedViewHolder>
{

	//
	// Constants
	//

	public static final int DEFAULT_SPAN = 1;
	public static final int DEFAULT_COLUMNS = 1;
	public static final String TAG = "ProfileFeedAdapter";
	/**
	 * The TYPE_* values are what getItemViewType returns and onCreateViewHolder switches on; the
	 * spacers use 100 and 101, apart from the feed types.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_GAME_SMALL = 1;
	public static final int TYPE_GAME_MEDIUM = 2;
	public static final int TYPE_DIALOG = 3;
	public static final int TYPE_LOADING = 4;
	public static final int TYPE_START_SPACER = 100;
	public static final int TYPE_END_SPACER = 101;

	//
	// Variables
	//

	public PartialList2<ProfileFeed> feedItems = PartialList2.createComplete();
	public final RecommendationDependencies playerHelper;
	public final RoomContext mediaHelper;
	public final ProfileFeedListener dialogListener;
	public final ListPresenter feedListener;

	//
	// Constructor
	//

	public ProfileFeedAdapter(Context context, final int columns,
							  Observable<PartialList2<ProfileFeed>> profileFeedObservable,
							  PartialList<ProfileFeed> listener,
							  RecommendationDependencies playerHelper,
							  RoomContext mediaHelper,
							  ListPresenter feedListener,
							  ProfileFeedListener dialogListener) {

		super(context, columns);

		setListener(listener);

		lifecycleDispatcher.subscribeAction(profileFeedObservable, feedItems -> {
			this.feedItems = feedItems;
			notifyDataSetChanged();
		});

		this.playerHelper = playerHelper;
		this.mediaHelper = mediaHelper;
		this.dialogListener = dialogListener;
		this.feedListener = feedListener;
	}

	//
	// Private Methods
	//

	private int getViewType(ProfileFeed feed) {
		// A null entry gets the loading row.
		if (feed == null) {
			return TYPE_LOADING;
		}

		ProfileFeedType type = feed.getType();
		PresentationMode presentationMode = feed.getPresentationMode();

		switch (type) {
			case PLAYED_GAME:
			case LIKED_ITEM:
			case PLAYED_GAME_FIRST:
			case PLAYED_GAME_LAST:
				// Game-like entries map by presentation mode. Any other mode falls out of the
				// switch to TYPE_UNKNOWN, as do feed types that are not listed.
				if (presentationMode == PresentationMode.SMALL) {
					return TYPE_GAME_SMALL;
				} else if (presentationMode == PresentationMode.MEDIUM) {
					return TYPE_GAME_MEDIUM;
				}
				break;
			case BECAME_FRIENDS:
			case JOINED_HATCH:
				return TYPE_DIALOG;
		}

		String error = "Unknown feed: " + feed;
		return TYPE_UNKNOWN;
	}

	/**
	 * Adapter position 0 is the start spacer, so adapter position 1 is feed index 0.
	 */
	private int toItemPosition(int position) {
		return position - 1;
	}

	//
	// Adapter
	//

	@Override
	public void onBindViewHolder(final ProfileFeedViewHolder holder, int position) {
		final ProfileFeed item = feedItems.get(toItemPosition(position));
		holder.setBoundPosition(toItemPosition(position));
		holder.bind(item, new ProfileFeedViewHolder.ProfileFeedMetadata(toItemPosition(position), feedItems.getEnd() - 1, feedItems.isComplete()));
	}

	@Override
	public ProfileFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_UNKNOWN:
				return new ProfileFeedUnknownViewHolder(parent);
			case TYPE_GAME_SMALL:
				return new ProfileFeedGameSmallViewHolder(parent, playerHelper, mediaHelper, null);
			case TYPE_GAME_MEDIUM:
				return new ProfileFeedGameMediumViewHolder(parent, playerHelper, mediaHelper, feedListener, null);
			case TYPE_DIALOG:
				return new ProfileFeedDialogViewHolder(parent, dialogListener);
			case TYPE_START_SPACER:
				return new SpacerViewHolder(parent, R.layout.window_insets_start_spacer);
			case TYPE_END_SPACER:
				return new SpacerViewHolder(parent, R.layout.window_insets_end_spacer);
			case TYPE_LOADING:
				return new LoadingViewHolder(parent);
			default:
				// Reached only for a view type that none of the cases handle.
				throw new RuntimeException("Missing View Type support");
		}
	}

	@Override
	public int getItemCount() {
		// Start spacer + loaded items + end spacer
		return 1 + feedItems.getEnd() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The spacers are checked first, so the feed list is read only for positions that map
		// inside it.
		if (position == 0) {
			return TYPE_START_SPACER;
		} else if (position >= getItemCount() - 1) {
			return TYPE_END_SPACER;
		} else {
			final int pos = toItemPosition(position);
			ProfileFeed item = feedItems.get(pos);
			if (item == null) {
				feedItems.getEnd();
			}

			return getViewType(item);
		}
	}
}
