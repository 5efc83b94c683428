/*
 * Flattens the room sections emitted by an observable into a list of RowData rows for a
 * RecyclerView, and binds each row to a holder chosen by its BlockTypeData. Whenever the sections,
 * container or sign-in observables emit, bindRows rebuilds the list through buildRows,
 * addSectionRows and addBlockRows, then notifies and registers the size callback that preloads
 * images. itemType returns base plus subtype, and createItemHolder maps that number back to a
 * holder. Competition holders can later switch their row's view type through setRowViewType, and
 * the highlight state is kept across attach and detach.
 */
package app.recommendation;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import live.hatch.R;
import live.hatch.data.InlineAd;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;
import live.hatch.data.item.RoomBlock;
import live.hatch.service.IImageLoadService;
import live.hatch.view.competition.league.BaseLeagueViewHolder;
import live.hatch.view.competition.league.LeagueEndedViewHolder;
import live.hatch.view.competition.league.LeagueViewHolder;
import live.hatch.view.competition.league.NextCompetitionViewHolder;
import live.hatch.view.competition.league.PastCompetitionsViewHolder;
import live.hatch.view.recommended.RecommendationBlock1x1ViewHolder;
import live.hatch.view.recommended.RecommendationBlockPageLinkViewHolder;
import live.hatch.view.recommended.RecommendationBlockSubheaderViewHolder;
import live.hatch.view.recommended.RecommendedCarouselRow;

import org.apache.commons.lang3.tuple.Triple;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.chrono.ChronoZonedDateTime;

import app.core.DebugFlags;
import app.rx.LazyValue;
import app.competition.data.Competition;
import app.catalog.model.RoomBlockGroup;
import app.catalog.model.RoomSection;
import app.ui.recycler.BoolCallback;
import app.ui.recycler.FooterAdapter;
import app.ui.scroll.PlaybackLocator;
import app.util.ListUtil;
import app.util.ViewUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;

public class RecommendedContentAdapter extends FooterAdapter<RecyclerView.ViewHolder> {
    public static final String TAG = "RecommendedContentA";
    /**
     * Fixed view types for non-grid rows; every BlockTypeData built with one of these in this file
     * has subtype 0, so itemType reports the constant itself.
     */
    public static final int VIEW_TYPE_1X1 = 1;
    public static final int VIEW_TYPE_SUBHEADER = 2;
    public static final int VIEW_TYPE_PAGE_LINK = 3;
    public static final int VIEW_TYPE_LEAGUE = 5;
    public static final int VIEW_TYPE_NEXT_COMPETITION = 6;
    public static final int VIEW_TYPE_LEAGUE_ENDED = 7;
    public static final int VIEW_TYPE_PAST_COMPETITIONS = 8;
    public static final int VIEW_TYPE_SPACER = 9;
    public static final int VIEW_TYPE_CAROUSEL = 10;
    public static final int VIEW_TYPE_FOOTER = 11;
    /**
     * Grid row types are this base plus a layout subtype, and createItemHolder subtracts it
     * again. The single-purpose constants must stay below it.
     */
    public static final int VIEW_TYPE_ITEMS_BASE = 100;
    public static final long UPDATE_DELAY_MS = 500L;
    /**
     * The primary per-type data that describes how blocks are displayed.
     */
    public static final Map<RoomBlock.Type, BlockTypeData> DEFAULT_TYPE_DATA;
    /**
     * The static layout subtypes for blocks with per-item data that demands a specific layout variant.
     */
    public static final Map<RoomBlock.Type, BlockTypeData> AWARDS_TYPE_DATA;
    /**
     * Per-item overrides looked up by findTypeData for one-item-per-row blocks: coming-soon items
     * use grid subtype 4, ads use subtype 5 and awards use subtype 3. Only WIDE has entries, so
     * any other block type gets null and keeps its default.
     */
    public static final Map<RoomBlock.Type, BlockTypeData> COMING_SOON_TYPE_DATA;
    public static final Map<RoomBlock.Type, BlockTypeData> AD_TYPE_DATA;
    /**
     * Type data for MEDIA items that addMediaRows splits into rows of their own: a FEATURED block
     * maps to FEATURED_SINGLE_TYPE_DATA (view type 106), and any other block type falls back to
     * the WIDE entry (view type 101).
     */
    public static final Map<RoomBlock.Type, BlockTypeData> COMPETITION_WIDE_TYPE_DATA;
    public static final BlockTypeData SUBHEADER_TYPE_DATA = new BlockTypeData(VIEW_TYPE_SUBHEADER, 0, 0);
    public static final BlockTypeData SPACER_TYPE_DATA = new BlockTypeData(VIEW_TYPE_SPACER, 0, 0);
    /**
     * Grid subtype 6 with one item per row; addBlockRows also picks it when a FEATURED block has
     * exactly one item, replacing the 1x1 layout.
     */
    public static final BlockTypeData FEATURED_SINGLE_TYPE_DATA = new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 6, 1);
    public static final BlockTypeData FOOTER_TYPE_DATA = new BlockTypeData(VIEW_TYPE_FOOTER, 0, 0);
    /**
     * Handed to each RecommendedCarouselRow for its own items; carousel rows themselves use the
     * CAROUSEL entry of DEFAULT_TYPE_DATA (view type 10).
     */
    public static final BlockTypeData CAROUSEL_TYPE_DATA = new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 7, Integer.MAX_VALUE);

    /**
     * Signal for carousel rows: all of a block's items go into a single row.
     */
    public static final int UNLIMITED_ITEMS = Integer.MAX_VALUE;
    static {
        // itemsPerRow selects the path in addBlockRows: 0 (FEATURED, SUBSECTION, ROOM_LINK,
        // PAST_COMPETITIONS) goes through addMediaRows, 2 pairs GRID items, 1 gives WIDE items a
        // row each, and Integer.MAX_VALUE puts a CAROUSEL block in one row. Block types without an
        // entry add no rows, apart from COMPETITION, which is handled before this lookup.
        DEFAULT_TYPE_DATA = new EnumMap<>(RoomBlock.Type.class);
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.FEATURED, new BlockTypeData(VIEW_TYPE_1X1, 0, 0));
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.GRID, new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 2, 2));
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.WIDE, new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 1, 1));
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.SUBSECTION, SUBHEADER_TYPE_DATA);
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.ROOM_LINK, new BlockTypeData(VIEW_TYPE_PAGE_LINK, 0, 0));
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.PAST_COMPETITIONS, new BlockTypeData(VIEW_TYPE_PAST_COMPETITIONS, 0, 0));
        DEFAULT_TYPE_DATA.put(RoomBlock.Type.CAROUSEL, new BlockTypeData(VIEW_TYPE_CAROUSEL, 0, Integer.MAX_VALUE));

        AWARDS_TYPE_DATA = new EnumMap<>(RoomBlock.Type.class);
        AWARDS_TYPE_DATA.put(RoomBlock.Type.WIDE, new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 3, 1));
        COMING_SOON_TYPE_DATA = new EnumMap<>(RoomBlock.Type.class);
        COMING_SOON_TYPE_DATA.put(RoomBlock.Type.WIDE, new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 4, 1));

        AD_TYPE_DATA = new EnumMap<>(RoomBlock.Type.class);
        AD_TYPE_DATA.put(RoomBlock.Type.WIDE, new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 5, 1));

        COMPETITION_WIDE_TYPE_DATA = new EnumMap<>(RoomBlock.Type.class);
        COMPETITION_WIDE_TYPE_DATA.put(RoomBlock.Type.WIDE, new BlockTypeData(VIEW_TYPE_ITEMS_BASE, 1, 1));
        COMPETITION_WIDE_TYPE_DATA.put(RoomBlock.Type.FEATURED, FEATURED_SINGLE_TYPE_DATA);
    }

    public final RecommendationDependencies dependencies;
    /**
     * Maps a (row, item) pair to the callback that toggles that item's highlight; see
     * highlightItem.
     */
    public final PlaybackLocator highlightManager;
    public final RecyclerView.RecycledViewPool recycledViewPool;
    public final boolean firstRowDouble;

    /**
     * Built on first use, so no Handler exists until a competition holder first changes its row's
     * view type.
     */
    public final LazyValue<Handler> mainHandler;
    /**
     * Last container emitted; when it is non-null, buildRows puts a spacer row first, and
     * createItemHolder passes it to the spacer's ResizableViewHolder.
     */
    public ViewGroup container = null;
    public final Rect visibleRect = new Rect();
    /**
     * Replaced by a new list on each rebuild, while setRowViewType later swaps single entries in
     * place. It starts empty, so dataCount is 0 before the first emission.
     */
    @NonNull
    public List<RowData> rows = Collections.emptyList();

    /**
     * Whether the last grid row is attached to the window.
     */
    public boolean atLastRow = false;

    /**
     * When true, a GRID row left with a single item is added with the section's WIDE type data
     * instead of the grid layout.
     */
    public final boolean singleItemRows;
    /**
     * Sign-in state from the last emission, read when grid and carousel holders are created.
     */
    public boolean isSignedIn;
    /**
     * Fallback context for rows with no section context, and the source of per-section contexts
     * via withRoom.
     */
    public final RoomContext roomContextFactory;
    /**
     * Last requested highlight, -1 when none; it is kept even if nothing was located, so an
     * attaching holder can re-apply it.
     */
    public int highlightedRow = -1;
    public int highlightedItem = -1;
    /**
     * The callback currently switched on; it is turned off when another item is highlighted or
     * when its holder detaches.
     */
    public BoolCallback activeHighlight = null;
    /**
     * While false, attaching holders re-apply the stored highlight; setFocusEnabled(true) stops
     * that.
     */
    public boolean focusEnabled = false;
    /**
     * Image size from the last size callback, 0 until then; grid holders created after it fires
     * show their images at this size straight away.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    public final Action2<String, Integer> pageLinkClickAction;
    public final Action1<Room> roomClickAction;
    public final Action2<Integer, Integer> itemClickAction;
    public final Func1<ItemDetails, Observable<Boolean>> visibilityCheck;

    public RecommendedContentAdapter(
            Context context,
            RecyclerView.RecycledViewPool recycledViewPool,
            Observable<List<RoomSection>> sectionsObservable,
            RecommendationDependencies dependencies,
            final RoomContext roomContext,
            final boolean singleItemRows,
            final Action2<String, Integer> pageLinkClickAction,
            final Action1<Room> roomClickAction,
            final Action2<Integer, Integer> itemClickAction,
            final Func1<ItemDetails, Observable<Boolean>> visibilityCheck,
            final Observable<ViewGroup> containerObservable,
            final Observable<Boolean> isSignedInObservable,
            final PlaybackLocator highlightManager,
            final boolean firstRowDouble) {
        super(context, null, R.layout.window_insets_end_spacer);

        this.dependencies = dependencies;

        this.roomContextFactory = roomContext;
        this.singleItemRows = singleItemRows;
        this.pageLinkClickAction = pageLinkClickAction;
        this.roomClickAction = roomClickAction;
        this.itemClickAction = itemClickAction;
        this.visibilityCheck = visibilityCheck;

        this.highlightManager = highlightManager;
        this.recycledViewPool = recycledViewPool;
        this.firstRowDouble = firstRowDouble;

        // Uses the context's main looper, so posted notifications run on the UI thread.
        this.mainHandler = new LazyValue<>(() -> new Handler(context.getMainLooper()));

        // combineLatest first emits once all three observables have emitted, then again on any
        // later emission, and each emission rebuilds every row.
        lifecycleDispatcher.subscribeAction(
                Observable.combineLatest(sectionsObservable, containerObservable, isSignedInObservable, Triple::of),
                t -> bindRows(t.getLeft(), t.getMiddle(), t.getRight()));
    }

    private void bindRows(final Iterable<RoomSection> roomSectionList, final ViewGroup container, final boolean isSignedIn) {
        // Container and sign-in state are stored before buildRows, which reads the container, and
        // before notifyDataSetChanged, after which createItemHolder reads both.
        this.container = container;

        this.isSignedIn = isSignedIn;
        buildRows(roomSectionList, container);
        // Rows were replaced as a whole, so the entire data set is invalidated rather than single
        // ranges.
        notifyDataSetChanged();
        observeItemCounts();
    }

    /**
     * Registers a size callback on each rebuild; when a size arrives, loadRowImages preloads
     * images for the current rows at that size.
     */
    private void observeItemCounts() {
        setSizeCallback((width, height) -> loadRowImages(width, height));
    }

    /**
     * Replaces one row with a copy whose view type is the given constant with subtype 0, so
     * itemType changes and the row is rebound with a holder of the new type. The copy keeps the
     * block, items, context and item row index, but rowOffset resets to -1 and inlineAd to null.
     */
    private void setRowViewType(int rowIndex, int viewType) {
        RecommendedContentAdapter.BlockTypeData typeData = new RecommendedContentAdapter.BlockTypeData(viewType, 0, 0);
        RecommendedContentAdapter.RowData prev = rows.get(rowIndex);
        rows.set(rowIndex, RecommendedContentAdapter.RowData.withTypeData(prev, typeData));

        // notify on the main thread
        mainHandler.get().post(this::notifyDataSetChanged);
    }

    /**
     * Splits a block whose itemsPerRow is 0: each MEDIA item becomes its own row, ads are dropped
     * when DebugFlags.hideAds() is on, and whatever is left forms one row with defaultTypeData.
     * Example: a FEATURED block [media M, A, B] starting at rowIndex 4 adds M as a
     * FEATURED_SINGLE_TYPE_DATA row at index 4 and [A, B] as a 1x1 row at index 5, then returns 6.
     */
    private int addMediaRows(RoomContext roomContext, final RoomBlock block, List<ItemDetails> items, final RoomBlock.Type blockType, int rowIndex, final BlockTypeData defaultTypeData) {
        List<ItemDetails> filteredItems = null;
        if (items != null) {
            for (ItemDetails item : items) {
                if (DebugFlags.hideAds() && item.getContentType() == ItemDetails.Type.AD) {
                    // The input list is copied on the first removal, so a block with nothing
                    // removed keeps its own list.
                    if (filteredItems == null) {
                        filteredItems = new ArrayList<>(5);
                        filteredItems.addAll(items);
                    }
                    filteredItems.remove(item);
                }
                if (item.getContentType() == ItemDetails.Type.MEDIA) {
                    if (filteredItems == null) {
                        filteredItems = new ArrayList<>(5);
                        filteredItems.addAll(items);
                    }
                    filteredItems.remove(item);
                    // one media item per row
                    BlockTypeData typeData = COMPETITION_WIDE_TYPE_DATA.containsKey(blockType) ? COMPETITION_WIDE_TYPE_DATA.get(blockType) : COMPETITION_WIDE_TYPE_DATA.get(RoomBlock.Type.WIDE);
                    rows.add(new RowData(block, typeData, Collections.singletonList(item), roomContext, rowIndex));

                    rowIndex++;
                }
            }
        }
        // If removal left nothing, no further row is added; for example, a block of only media
        // items yields just their rows.
        if (filteredItems != null) {
            if (filteredItems.isEmpty()) {
                return rowIndex;
            }
            items = filteredItems;
        }
        // Non-FEATURED types reaching here (SUBSECTION, ROOM_LINK, PAST_COMPETITIONS) still get a
        // row with null or empty items, but rowIndex advances only when items exist, so a
        // subheader does not shift the next block's index.
        if (blockType == RoomBlock.Type.FEATURED && (items == null || items.isEmpty())) {
            // empty featured blocks get no row
        } else {
            rows.add(new RowData(block, defaultTypeData, items, roomContext, rowIndex));

            // update rowIndex:
            if (items != null && !items.isEmpty()) {
                rowIndex++;
            }
        }
        return rowIndex;
    }

    /**
     * Adds one row with null items for a COMPETITION block, its view type depending on the
     * competition's times; a block lacking a competition or its first item details is logged and
     * adds nothing.
     */
    private int addCompetitionRow(RoomBlock block, RoomContext roomContext, int rowIndex) {
        Competition competition = block.getCompetition();
        if (competition == null) {
            Log.e(TAG, "Competition block missing a competition");
            return rowIndex;
        }
        if (competition.getFirstItemDetails() == null) {
            Log.e(TAG, "Competition block missing a game");
            return rowIndex;
        }
        int viewType = resolveCompetitionViewType(competition);
        if (viewType == 0) {
            return rowIndex;
        }
        BlockTypeData typeData = new BlockTypeData(viewType, 0, 0);
        rows.add(new RowData(block, typeData, null, roomContext, rowIndex));
        return rowIndex + 1;
    }

    /**
     * Dispatches one block to the row builder that matches its type data and returns the next
     * itemRowIndex. defaultTypeData is the section's WIDE data, used when GRID items are split
     * into single rows.
     */
    private int addBlockRows(
            final RoomContext roomContext,
            BlockTypeData defaultTypeData, final RoomBlock block, List<ItemDetails> items, RoomBlock.Type blockType,
            int rowIndex) {
        if (block.getType() == RoomBlock.Type.COMPETITION) {
            return addCompetitionRow(block, roomContext, rowIndex);
        }

        final BlockTypeData blockTypeData = DEFAULT_TYPE_DATA.get(blockType);
        if (blockTypeData == null) return rowIndex;

        // Types that need items (GRID, WIDE, CAROUSEL) add nothing when empty, while itemsPerRow 0
        // types continue even with no items.
        if (blockTypeData.itemsPerRow > 0 && ListUtil.isEmpty(items)) {
            return rowIndex;
        }

        final int itemsPerRow = blockTypeData.itemsPerRow;
        if (itemsPerRow == UNLIMITED_ITEMS) {
            // all items in one row
            rows.add(new RowData(block, blockTypeData, items, roomContext, rowIndex));
            return rowIndex + 1;
        }

        // One-item FEATURED blocks get FEATURED_SINGLE_TYPE_DATA (grid subtype 6) instead of the
        // 1x1 layout.
        if (itemsPerRow <= 0) {
            // variable "split between rows of media tiles + any other items in one row" type
            return addMediaRows(roomContext, block, items, blockType, rowIndex,
                    blockType == RoomBlock.Type.FEATURED && !ListUtil.isEmpty(items) && items.size() == 1 ? FEATURED_SINGLE_TYPE_DATA : blockTypeData);
        }

        // Example with itemsPerRow 2: GRID items [a, b, c, ad, e] give [a, b], [c, ad] and [e].
        // [a, b] becomes one grid row and [c, ad] becomes two WIDE rows. [e] becomes a WIDE row if
        // singleItemRows is set, else a grid row, so rowIndex advances by 4.
        for (List<ItemDetails> itemRow : partitionIntoRows(items, itemsPerRow)) {
            BlockTypeData typeData = null;
            // Only one-item-per-row types (WIDE) may take a per-item override from the row's first
            // item; multi-item rows do not.
            boolean canUseSpecialLayout = blockTypeData.itemsPerRow > 1;
            if (!canUseSpecialLayout) {
                // WIDE blocks (etc) with one item per row
                if (!itemRow.isEmpty()) {
                    typeData = findTypeData(blockType, itemRow.get(0));
                }
            } else {
                if (itemRow.size() == 1 && singleItemRows) {
                    // single items become one item per row
                    rows.add(new RowData(block, defaultTypeData, itemRow, roomContext, rowIndex));
                    rowIndex++;
                    continue;
                }
                // rows containing an ad are split into one row per item
                boolean containsAd = false;
                for (ItemDetails item : itemRow) {
                    containsAd |= item.getContentType() == ItemDetails.Type.AD;
                }
                if (containsAd) {
                    for (ItemDetails item : itemRow) {
                        rows.add(new RowData(block, defaultTypeData, Collections.singletonList(item), roomContext, rowIndex));
                        rowIndex++;
                    }
                    continue;
                }
            }
            // A null from findTypeData keeps the block's own type data.
            typeData = typeData == null ? blockTypeData : typeData;
            rows.add(new RowData(block, typeData, itemRow, roomContext, rowIndex));
            rowIndex++;
        }
        return rowIndex;
    }

    @VisibleForTesting
    public static BlockTypeData findTypeData(RoomBlock.Type blockType, ItemDetails item) {
        if (item.getContentType() == ItemDetails.Type.AD) {
            return AD_TYPE_DATA.get(blockType);
        }
        if (item.isComingSoon()) {
            return COMING_SOON_TYPE_DATA.get(blockType);
        }
        if (item.hasAwards()) {
            return AWARDS_TYPE_DATA.get(blockType);
        }
        return null;
    }

    /**
     * Adds rows for one section's blocks after dropping each PERSONAL_RECOMMENDATIONS block and a
     * SUBSECTION directly before it. Example: [SUBSECTION S, PERSONAL P, GRID G] builds rows only
     * for G.
     */
    private void addSectionRows(RoomContext roomContext, RoomBlockGroup section) {
        List<RoomBlock> blocks = section.getBlocks();
        if (blocks == null) {
            return;
        }
        final BlockTypeData defaultTypeData = DEFAULT_TYPE_DATA.get(RoomBlock.Type.WIDE);
        List<RoomBlock> personalRecommendations = null;
        RoomBlock prevBlock = null;

        for (RoomBlock block : blocks) {
            if (block.getType() == RoomBlock.Type.PERSONAL_RECOMMENDATIONS) {
                // personal recommendation blocks are left out, together with the subheader before them
                if (personalRecommendations == null) {
                    personalRecommendations = new ArrayList<>(4);
                }
                personalRecommendations.add(block);
                // prevBlock is not advanced past personal blocks, so in [S, P1, P2] the subheader
                // S is recorded for both and is still removed.
                if (prevBlock != null && prevBlock.getType() == RoomBlock.Type.SUBSECTION) {
                    personalRecommendations.add(prevBlock);
                }
            } else {
                prevBlock = block;
            }
        }
        final List<RoomBlock> blocksToAdd;
        if (personalRecommendations != null) {
            blocksToAdd = new ArrayList<>(blocks);
            blocksToAdd.removeAll(personalRecommendations);
        } else {
            blocksToAdd = blocks;
        }

        // Row indices restart at 0 for each section and end up in RowData.itemRowIndex.
        int rowIndex = 0;
        for (RoomBlock block : blocksToAdd) {

            rowIndex = addBlockRows(roomContext, defaultTypeData, block, block.getItems(), block.getType(), rowIndex);
        }
    }

    /**
     * Stores the reported size for holders created later, then requests each item image of every
     * row that has items, except 1x1 and carousel rows, keyed by the layout id and column that
     * RecommendationGridRow computes from the row's subtype. Coming-soon items get the recolor
     * options, and so does every item when the adapter's own room requires sign-in.
     */
    private void loadRowImages(final int width, final int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        IImageLoadService.RequestOptions options = IImageLoadService.RequestOptions.withRecolor(ContextCompat.getColor(context, R.color.coming_soon_image_recolor));
        final boolean roomSignInRequired = roomContextFactory.getRoom().isSignInRequired();

        for (RowData row : rows) {
            if (row.items == null) {
                continue;
            }
            BlockTypeData typeData = row.typeData;
            switch (typeData.viewTypeBase) {
                case VIEW_TYPE_1X1:
                case VIEW_TYPE_CAROUSEL:
                    continue;
            }
            final int viewSubType = typeData.viewSubType;
            final int layoutId = RecommendationGridRow.getLayoutId(viewSubType);

            for (int i = 0; i < row.items.size(); i++) {
                final ItemDetails item = row.items.get(i);
                final int column = RecommendationGridRow.getColumnId(viewSubType, i);
                final String url = RecommendationGridRow.getContentUrl(item, viewSubType);
                boolean showComingSoon = item.isComingSoon() || roomSignInRequired;
                loadImageResized(url, layoutId, column, IImageLoadService.Mode.FILL_CENTER, width, height, showComingSoon ? options : null);
            }
        }
    }

    /**
     * The new list is assigned before it is filled, so the add helpers, which append to rows,
     * write into it.
     */
    private void buildRows(final Iterable<RoomSection> roomSectionList, final ViewGroup container) {
        final List<RowData> newRows = new ArrayList<>(40);
        this.rows = newRows;

        // A spacer row leads the list only when a container exists.
        if (container != null) {
            newRows.add(new RowData(null, SPACER_TYPE_DATA));
        }

        for (RoomSection roomSection : roomSectionList) {
            // Sections whose room is not of type ROOM are skipped along with their blocks; a
            // section with no room keeps a null context and binds with roomContextFactory.
            Room room = roomSection.getRoom();
            RoomContext sectionRoomContext = room == null ? null : roomContextFactory.withRoom(room);
            if (room != null) {
                switch (room.getType()) {
                    case ROOM:
                        newRows.add(new RowData(null, SUBHEADER_TYPE_DATA, sectionRoomContext));
                        break;
                    default:
                        // other room types are skipped
                        continue;
                }
            }
            final RoomBlockGroup section = roomSection.getSections();

            addSectionRows(sectionRoomContext, section);
        }
    } // buildRows()

    /**
     * True when a NEXT_COMPETITION row already in rows has a competition starting before the given
     * time.
     */
    private boolean hasCompetitionStartedBefore(final ZonedDateTime time) {
        return Stream.of(rows).anyMatch(row -> {
            BlockTypeData prevType = row.typeData;
            if (prevType.viewTypeBase != VIEW_TYPE_NEXT_COMPETITION) {
                return false;
            }
            RoomBlock block = row.block;
            if (block == null) {
                return false;
            }
            final Competition event = block.getCompetition();
            if (event == null) {
                return false;
            }
            final ChronoZonedDateTime<?> eventStart = event.getStartTime();
            return eventStart != null && eventStart.isBefore(time);
        });
    }

    /**
     * A future start gives NEXT_COMPETITION; otherwise an end at or before now gives LEAGUE_ENDED,
     * and anything else, including both times being null, gives LEAGUE. A future start wins even
     * if the end has passed.
     */
    private int resolveCompetitionViewType(final Competition competition) {
        final ZonedDateTime now = ZonedDateTime.now();
        final ZonedDateTime startTime = competition.getStartTime();
        final ChronoZonedDateTime<?> endTime = competition.getEndTime();
        if (startTime != null && startTime.isAfter(now)) {
            hasCompetitionStartedBefore(startTime);
            return VIEW_TYPE_NEXT_COMPETITION;
        } else if (endTime != null && !endTime.isAfter(now)) {
            return VIEW_TYPE_LEAGUE_ENDED;
        }
        return VIEW_TYPE_LEAGUE;
    }

    /**
     * sameTypeAsPreviousRow compares only viewTypeBase, so grid rows with view types 101 and 102
     * count as the same type.
     */
    private RowPosition getRowPosition(final int position) {
        final boolean isFirst = position == 0;
        final boolean isLast = position == rows.size() - 1;
        final RowData row = rows.get(position);
        final RowData prevRow = position > 0 ? rows.get(position - 1) : null;
        final boolean sameTypeAsPreviousRow = prevRow != null && prevRow.typeData.viewTypeBase == row.typeData.viewTypeBase;
        return RowPosition.of(isFirst, isLast, sameTypeAsPreviousRow);
    }

    /**
     * Groups the list into rows of items
     */
    @VisibleForTesting
    public static Collection<List<ItemDetails>> partitionIntoRows(List<ItemDetails> items, int itemsPerRow) {
        // itemsPerRow must be positive, since it divides the capacity. Example: five items with
        // itemsPerRow 2 give [a, b], [c, d], [e], and an empty list gives no rows.
        final ArrayList<List<ItemDetails>> rows = new ArrayList<>(items.size() / itemsPerRow);
        int index = 0;
        List<ItemDetails> row = new ArrayList<>(itemsPerRow);
        for (ItemDetails item : items) {
            row.add(item);
            index++;
            if (index >= itemsPerRow) {
                rows.add(row);
                row = new ArrayList<>(itemsPerRow);
                index = 0;
            }
        }
        if (index > 0 && !row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    /**
     * Called by a league holder with its row position; that row switches to the ended layout.
     */
    private void onLeagueEnded(int position) {
        setRowViewType(position, VIEW_TYPE_LEAGUE_ENDED);
    }

    /**
     * Called by a countdown holder when its competition starts; that row switches to the running
     * league layout.
     */
    private void onCompetitionStarted(int position) {
        setRowViewType(position, VIEW_TYPE_LEAGUE);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        RowData row = rows.get(position);
        RowPosition rowPosition = getRowPosition(position);
        RoomContext roomContext = row.subRoomContext;
        if (roomContext == null) {
            roomContext = roomContextFactory;
        }
        switch (row.typeData.viewTypeBase) {
            case VIEW_TYPE_1X1:
                ((RecommendationBlock1x1ViewHolder) holder).bindItems(row.items, roomContext, row.itemRowIndex);
                break;
            case VIEW_TYPE_SUBHEADER:
                ((RecommendationBlockSubheaderViewHolder) holder).bind(row.block, position == 0);
                break;
            case VIEW_TYPE_PAGE_LINK: {
                boolean nextIsSubheader = position < rows.size() - 1
                        && rows.get(position + 1).typeData.viewTypeBase == VIEW_TYPE_SUBHEADER;
                ((RecommendationBlockPageLinkViewHolder) holder).bind(row.block, row.itemRowIndex, nextIsSubheader, rowPosition);
                break;
            }
            case VIEW_TYPE_LEAGUE:
            case VIEW_TYPE_LEAGUE_ENDED:
                ((BaseLeagueViewHolder) holder).bindBlock(row.block.getCompetition(), roomContextFactory, position);
                break;
            case VIEW_TYPE_NEXT_COMPETITION:
                ((NextCompetitionViewHolder) holder).bindCountdown(row.block.getCompetition(), position);
                break;
            case VIEW_TYPE_PAST_COMPETITIONS:
                ((PastCompetitionsViewHolder) holder).bind(roomContextFactory);
                break;
            case VIEW_TYPE_CAROUSEL:
                ((RecommendedCarouselRow) holder).bind(row.items, roomContext, row.itemRowIndex);
                break;
            case VIEW_TYPE_ITEMS_BASE:
                ((RecommendationGridRow) holder).bindData(row.items, roomContext, row.itemRowIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_1X1: {
                View view = inflater.inflate(R.layout.recommendation_block_1x1, parent, false);
                return new RecommendationBlock1x1ViewHolder(view, dependencies, itemClickAction);
            }
            case VIEW_TYPE_SUBHEADER: {
                View view = inflater.inflate(R.layout.recommendation_block_subheader, parent, false);
                return new RecommendationBlockSubheaderViewHolder(view);
            }
            case VIEW_TYPE_PAGE_LINK: {
                View view = inflater.inflate(R.layout.recommendation_block_page_link, parent, false);
                return new RecommendationBlockPageLinkViewHolder(view, pageLinkClickAction);
            }
            case VIEW_TYPE_LEAGUE:
                // The callback lets the holder switch its own row to VIEW_TYPE_LEAGUE_ENDED
                // through setRowViewType.
                return new LeagueViewHolder(inflater, parent, dependencies, position -> onLeagueEnded(position));
            case VIEW_TYPE_NEXT_COMPETITION:
                return new NextCompetitionViewHolder(inflater, parent, dependencies, position -> onCompetitionStarted(position));
            case VIEW_TYPE_LEAGUE_ENDED:
                return new LeagueEndedViewHolder(inflater, parent, dependencies);
            case VIEW_TYPE_PAST_COMPETITIONS:
                return new PastCompetitionsViewHolder(inflater, parent);
            case VIEW_TYPE_SPACER:
                return new ResizableViewHolder(container, 1);
            case VIEW_TYPE_CAROUSEL:
                return new RecommendedCarouselRow(inflater, recycledViewPool, parent, dependencies, itemClickAction,
                        CAROUSEL_TYPE_DATA, roomContextFactory, isSignedIn);
            default: {
                // Recovers the layout subtype, e.g. view type 102 gives 2; only subtype 0 is
                // swapped for 2, and only when firstRowDouble is set.
                int viewSubType = viewType - VIEW_TYPE_ITEMS_BASE;
                // the first subtype is shown with the double layout when requested
                int layoutSubType = viewSubType == 0 && firstRowDouble ? 2 : viewSubType;
                RecommendationGridRow gridRow = new RecommendationGridRow(inflater, layoutSubType, parent, dependencies,
                        itemClickAction, isSignedIn);
                gridRow.setVisibilityFilter(visibilityCheck);
                gridRow.findViews();
                // Before the first size callback the size is 0, and images are left to
                // loadRowImages.
                if (imageWidth > 0 && imageHeight > 0) {
                    for (View view : gridRow.getViews()) {
                        ImageView image = (ImageView) view.findViewById(R.id.recommended_item_image);
                        if (image == null) {
                            continue;
                        }
                        showImageInto(view, image, gridRow.getCurrentLayoutId(), view.getId(), imageWidth, imageHeight);
                    }
                }
                return gridRow;
            }
        }
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        trackViewAttached(holder);
        if (holder instanceof RecommendationGridRow) {
            if (((RecommendationGridRow) holder).getRowPosition() >= rows.size() - 1) {
                atLastRow = true;
            }
        }
        if (!focusEnabled && holder instanceof ViewProvider) {
            if (highlightedRow >= 0 && highlightedItem >= 0) {
                scheduleHighlight(((ViewProvider) holder));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        trackViewDetached(holder);
        // page links and the spacer are not recycled
        if (holder instanceof RecommendationBlockPageLinkViewHolder || holder instanceof ResizableViewHolder) {
            holder.setIsRecyclable(false);
        }
        if (holder instanceof RecommendationGridRow) {
            if (((RecommendationGridRow) holder).getRowPosition() >= rows.size() - 1) {
                atLastRow = false;
            }
        }
        if (holder instanceof BoolCallback) {
            BoolCallback holderCallback = (BoolCallback) holder;
            if (activeHighlight == holderCallback) {
                holderCallback.accept(false);
                activeHighlight = null;
            }
        }
    }

    private void scheduleHighlight(ViewProvider viewProvider) {
        final View view = viewProvider.getView();
        ViewUtil.runWhenHeightKnown(view, () -> highlightItem(highlightedRow, highlightedItem));
    }

    /**
     * Stores the request first, so a later attach can retry it even when locate returns null.
     * Locating the same callback again does nothing; otherwise the old callback is switched off
     * before the new one is switched on.
     */
    public void highlightItem(final int row, final int item) {
        highlightedRow = row;
        highlightedItem = item;

        final BoolCallback highlight = highlightManager.locate(row, item);
        if (activeHighlight == highlight) {
            return; // already on
        }

        if (activeHighlight != null) {
            activeHighlight.accept(false);
        }
        if (highlight != null) {
            highlight.accept(true);
        }

        activeHighlight = highlight;
    }

    @Override
    public int dataCount() {
        return rows.size();
    }

    @Override
    public int itemType(int position) {
        // Returns base plus subtype; e.g. a GRID row gives 100 + 2 = 102, and an awards WIDE row
        // gives 100 + 3 = 103.
        return rows.get(position).typeData.viewType();
    }

    /**
     * Describes how the items of a block are laid out in adapter rows.
     */
    public static class BlockTypeData {
        /**
         * Holder family, checked by bindItemHolder and loadRowImages.
         */
        public final int viewTypeBase;
        /**
         * Grid layout variant added to the base; it is 0 for every non-grid type built in this
         * file.
         */
        public final int viewSubType;
        /**
         * If <=0, the block's items are split into media rows and one row for the rest.
         * <p>{@link #UNLIMITED_ITEMS} puts all items into one row; otherwise this is the number of items per row.</p>
         */
        public final int itemsPerRow;

        public BlockTypeData(int viewTypeBase, int viewSubType, int itemsPerRow) {
            this.viewTypeBase = viewTypeBase;
            this.viewSubType = viewSubType;
            this.itemsPerRow = itemsPerRow;
        }

        /**
         * @return combined view type for an adapter layout type
         */
        public int viewType() {
            return viewTypeBase + viewSubType;
        }

        @Override
        public String toString() {
            return "BlockTypeData{" +
                    "viewTypeBase=" + viewTypeBase +
                    ", viewSubType=" + viewSubType +
                    ", itemsPerRow=" + itemsPerRow +
                    '}';
        }
    }

    /**
     * Contains the view data and item data for one row in the adapter.
     */
    public static final class RowData {
        /**
         * View-type data identifying the subtype used to gather item lists and layout rows.
         */
        public final BlockTypeData typeData;
        /**
         * The browse list data used to produce rows of content, if the row type doesn't present static content.
         * These item views and row view types are generated from this data.
         */
        public final List<ItemDetails> items;
        /**
         * Index of this row among the rows built for its section, or -1.
         */
        public final int itemRowIndex;

        /**
         * The source block; null for spacer rows and section subheader rows.
         */
        public final RoomBlock block;
        /**
         * Set only by the six-argument constructor; the five-argument one and copies use -1.
         */
        public int rowOffset = -1;
        public InlineAd inlineAd = null;
        /**
         * Section room context; null means the row binds with the adapter's own context.
         */
        public RoomContext subRoomContext = null;

        public RowData(RoomBlock block, final BlockTypeData typeData, List<ItemDetails> items, RoomContext subRoomContext, int itemRowIndex) {
            this(block, typeData, items, subRoomContext, itemRowIndex, -1);
        }

        /**
         * Static rows: empty item list, itemRowIndex -1 and no section context.
         */
        public RowData(RoomBlock block, BlockTypeData typeData) {
            this.block = block;
            this.typeData = typeData;
            items = Collections.emptyList();
            itemRowIndex = -1;
        }

        public RowData(RoomBlock block, final BlockTypeData typeData, List<ItemDetails> items, RoomContext subRoomContext, int itemRowIndex, int rowOffset) {
            this.block = block;
            this.typeData = typeData;
            this.subRoomContext = subRoomContext;
            this.items = items;
            this.itemRowIndex = itemRowIndex;
            this.rowOffset = rowOffset;
        }

        public RowData(RoomBlock block, BlockTypeData typeData, InlineAd inlineAd) {
            this(block, typeData);
            this.inlineAd = inlineAd;
        }

        public RowData(RoomBlock block, BlockTypeData defaultTypeData, RoomContext sectionRoomContext) {
            this(block, defaultTypeData);
            this.subRoomContext = sectionRoomContext;
        }

        @Override
        public String toString() {
            return "RowData{" +
                    ", typeData=" + typeData +
                    ", items=" + items +
                    ", itemRowIndex=" + itemRowIndex +
                    ", inlineAd=" + inlineAd +
                    ", subRoomContext=" + subRoomContext +
                    '}';
        }

        /**
         * Copies through copyWithTypeData; setRowViewType uses it to change a row's view type.
         */
        public static RowData withTypeData(final RowData prev, final BlockTypeData typeData) {
            return prev.copyWithTypeData(typeData);
        }

        private RowData copyWithTypeData(final BlockTypeData updatedTypeData) {
            return new RowData(block, updatedTypeData, items, subRoomContext, itemRowIndex);
        }
    }
}
