/*
 * Lays out a ranking list as subclass-supplied person rows. One no-friends row follows them when
 * hasNoFriendsHeader is set, or a single empty-state row replaces them when there are no persons
 * and no header. Subclasses provide the person count, row holders and binding, while this base
 * maps positions to view types and holders. The constructor subscribes to the mode and flag
 * streams through lifecycleDispatcher; the mode handler redraws on every emission, the flag
 * handler only on change. Subclasses write selfEntry, topScore and bottomScore, and bindPersonRow
 * reads them when filling a row.
 */
package live.hatch.view.ranking.list;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;
import live.hatch.view.EmptyCategoryViewHolder;
import live.hatch.view.ranking.RankListPersonViewHolder;
import live.hatch.view.social.NoFriendsHolder;

import app.paging.PartialList2;
import app.model.ranking.RankFlags;
import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Base class for the ranking adapters.
 */
public abstract class BaseRankListAdapter<VHType extends PagedViewHolder> extends PagedViewAdapter<PagedViewHolder> {
    public final static int VIEW_TYPE_PERSON = 1;
    public static final int VIEW_TYPE_NO_FRIENDS = 2;
    public static final int VIEW_TYPE_EMPTY = 3;
    public static final int CACHE_SIZE = 50;
    /**
     * Image paths already requested by prefetchRange. A path is added before its load is issued,
     * so later size callbacks skip it. The capacity of 2 * CACHE_SIZE is only an initial sizing
     * hint.
     */
    public final Set<String> loadedImageKeys = new HashSet<>(2 * CACHE_SIZE);
    public final Action0 onNoFriendsClick;
    public final Action1<RankScore> onPersonClick;
    public RankScore selfEntry = null;
    public double topScore = 0;
    public double bottomScore = 0;
    public boolean hasNoFriendsHeader = false;
    public boolean inviteEnabled = false;
    public LeaderboardMode mode = null;

    /**
     * onNoFriendsClick and rankFlagsSource may be null for adapters that do not show the
     * no-friends row. With a null flag source, hasNoFriendsHeader and inviteEnabled keep their
     * false defaults here.
     */
    public BaseRankListAdapter(
            Context context,
            Action0 onNoFriendsClick,
            Observable<RankFlags> rankFlagsSource,
            Action1<RankScore> onPersonClick,
            Observable<LeaderboardMode> modeSource) {
        super(context, CACHE_SIZE);

        this.onNoFriendsClick = onNoFriendsClick;
        this.onPersonClick = onPersonClick;

        // Each mode emission redraws every row, since bindPersonRow shows a loading state until
        // the first mode arrives and passes mode to every bound row.
        lifecycleDispatcher.subscribeAction(modeSource, mode -> {
            this.mode = mode;
            notifyDataSetChanged();
        });

        if (rankFlagsSource != null) {
            lifecycleDispatcher.subscribeAction(rankFlagsSource, rankFlags -> {
                // The header is shown when the first flag is set and the third is not; the invite
                // state follows the second flag.
                boolean showFriendToggle2 = rankFlags.getFlagFirst() && !rankFlags.getFlagThird();
                boolean enableInviteButton = rankFlags.getFlagSecond();

                // The adapter is redrawn only when either derived value differs, so repeated
                // identical flag emissions cause no rebind.
                if (hasNoFriendsHeader != showFriendToggle2 || this.inviteEnabled != enableInviteButton) {
                    hasNoFriendsHeader = showFriendToggle2;
                    this.inviteEnabled = enableInviteButton;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Empty state needs both no persons and no header; with the header shown, the list is just the
     * no-friends row instead.
     */
    private boolean isEmptyState() {
        return !hasNoFriendsHeader && getPersonCount() == 0;
    }

    /**
     * Number of elements only, without special elements like the missing friends notification
     * or the empty state.
     */
    private int getPersonCountOnly() {
        return getPersonCount();
    }

    public abstract int getPersonCount();

    /**
     * By default every non-special position is a person row; subclasses override this to add
     * further types such as separators.
     */
    public int viewTypeAt(int pos) {
        return VIEW_TYPE_PERSON;
    }

    private boolean isNoFriendsPosition(int pos) {
        return hasNoFriendsHeader && pos == getPersonCount();
    }

    private boolean isEmptyPosition(int pos) {
        return isEmptyState() && pos == 0;
    }

    // region Adapter

    @Override
    public int getItemCount() {
        // Example: 3 persons with the header gives 4 items, with the header at position 3; 0
        // persons without the header gives 1 item, the empty row at position 0. Empty state and
        // header exclude each other, so at most one extra row is added.
        return getPersonCount() + (isEmptyState() ? 1 : 0) + (hasNoFriendsHeader ? 1 : 0);
    }

    // region View holder

    @Override
    public int getItemViewType(int position) {
        // Special positions are checked first, and only the remaining ones reach viewTypeAt. A
        // subclass type equal to 2 or 3 would therefore be created as a no-friends or empty holder
        // by onCreateViewHolder.
        if (isEmptyPosition(position)) {
            return VIEW_TYPE_EMPTY;
        } else if (isNoFriendsPosition(position)) {
            return VIEW_TYPE_NO_FRIENDS;
        }

        return viewTypeAt(position);
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two special ones goes to createPersonHolder, which receives
        // the subclass's own type values.
        switch (viewType) {
            case VIEW_TYPE_NO_FRIENDS:
                return new NoFriendsHolder(inflater, parent, onNoFriendsClick);
            case VIEW_TYPE_EMPTY:
                EmptyCategoryViewHolder holder = new EmptyCategoryViewHolder(
                        inflater.inflate(R.layout.category_empty, parent, false));
                holder.setText(context.getString(R.string.competition_leaderboard_empty));
                return holder;
            default:
                return createPersonHolder(parent, viewType);
        }
    }

    public abstract VHType createPersonHolder(ViewGroup parent, int viewType);

    /**
     * The cast to VHType is unchecked because of erasure. It holds because every position not
     * claimed by the empty or no-friends rows was created through createPersonHolder.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(PagedViewHolder holder, int sequentialPos) {
        // In the empty state, returns before binding anything.
        if (isEmptyState()) {
            return;
        }

        // Person positions equal data indexes: the empty row has returned above, and the header
        // sits after the last person.
        if (isNoFriendsPosition(sequentialPos)) {
            ((NoFriendsHolder) holder).setInGame(inviteEnabled);
        } else {
            bindPersonHolder((VHType) holder, sequentialPos);
        }
    }

    public abstract void bindPersonHolder(VHType holder, int sequentialPos);

    public RankListPersonViewHolder newPersonHolder(ViewGroup parent) {
        return new RankListPersonViewHolder(inflater, parent, onPersonClick);
    }

    /**
     * Matches by rank alone, so any entry whose rank equals selfEntry's counts as the user;
     * RankChangeListAdapter overrides this with a profile id comparison.
     */
    public boolean isSelfEntry(RankScore entry) {
        return selfEntry != null && entry.getRank() == selfEntry.getRank();
    }

    public void prefetchImages(PartialList2<RankScore> rankings) {
        // The callback is bound to the given rankings list and forwards whatever range it receives
        // unchanged to prefetchRange.
        setSizeCallback((from, end) -> prefetchRange(from, end, rankings));
    }

    /**
     * Walks every loaded value. position and end only pass through to loadImageResized.
     */
    public void prefetchRange(int position, int end, PartialList2<RankScore> rankings) {
        for (Iterator<RankScore> it = rankings.valueIterator(); it.hasNext(); ) {
            RankScore item = it.next();

            if (item != null) {
                UserProfile profile = item.getProfile();

                if (profile != null) {
                    String imageKey = profile.getImagePath();

                    // Null entries, profiles and paths are skipped. Because the key is recorded
                    // before loading, a path appearing in several entries, or in later calls, is
                    // requested once.
                    if (imageKey != null && !loadedImageKeys.contains(imageKey)) {
                        loadedImageKeys.add(imageKey);
                        loadImageResized(imageKey, R.layout.ranking_list_person, R.id.ranking_list_person_image,
                                IImageLoadService.Mode.FILL_CENTER, position, end, null);
                    }
                }
            }
        }
    }

    /**
     * With no mode yet the row shows a loading state, and the first mode emission's
     * notifyDataSetChanged rebinds it. A row is highlighted when showHighlight is set and it is
     * the user's row, or when showAsHighlighted forces it.
     */
    public void bindPersonRow(RankScore rankScore, RankListPersonViewHolder holder, boolean showHighlight, boolean showAsHighlighted) {
        if (mode == null) {
            holder.showLoading();
        } else {
            boolean isSelf = isSelfEntry(rankScore);
            holder.bind(rankScore, mode, topScore, bottomScore, isSelf, (showHighlight && isSelf) || showAsHighlighted);
        }
    }

    // endregion
}
