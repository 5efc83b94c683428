/*
 * Binds content items into the columns of one recommendation list row. The layout, column ids and
 * art lookup types come from the ROW_SPECS entry selected by the view type. bindItem sends each
 * item, by its content type, to game, ad, filler or media binding. Each column owns an
 * ItemDisplayBinder and a SerialSubscription created in the constructor, while ad fetches share
 * contentSubscription. bindItem records rowPosition, roomContext and carouselIndex, which the
 * click handler and onDelayChanged read later. Ad loading waits on attachedSubject, which onStart
 * and onStop update.
 */
package app.recommendation;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import shared.support.rx.util.MessageBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.InlineAd;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;
import live.hatch.util.PaddedBackgroundColorSpan;
import live.hatch.view.ad.MediatorNativeAdView;

import app.rx.IntCallback;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.util.Workaround;
import app.ui.recycler.BindableListHolder;
import app.timeline.recent.ItemDetailsPresenter;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Binds items into a recommended row, either grid or wide. Naming conventions are a bit confused in places; wide,
 * grid, single item all get collapsed into "grid" in a few places.
 *
 * So: row (the item that appears in the RecyclerView), column (arranged within the row; has two columns if it's a
 * "grid" and one if "wide"), item (an ItemDetails, the content).
 */
public class RecommendationGridRow extends BindableListHolder<ItemDetails, RoomContext> implements ViewProvider,
        IntCallback {

    /**
     * Row type constants; trackItemClick compares layoutType against ROW_TYPE_GRID_FEATURED and
     * ROW_TYPE_SINGLE_1X1 to choose the analytics label.
     */
    public static final int ROW_TYPE_GRID_FEATURED = 1;
    public static final int ROW_TYPE_WIDE = 2;
    public static final int ROW_TYPE_GRID_DIRECT_PLAY = 3;
    public static final int ROW_TYPE_WIDE_AWARDED = 4;
    public static final int ROW_TYPE_WIDE_COMING_SOON = 5;
    public static final int ROW_TYPE_WIDE_AD = 6;
    public static final int ROW_TYPE_SINGLE_1X1 = 7;
    public static final int DEFAULT_COLUMN_COUNT = 1;
    public static final String TAG = "RecommendationGridRow";
    public final static int GRID_COLUMN_COUNT = 2;
    public static final int MIN_ROW_SPAN = 1;
    public static final int DEFAULT_ROW_SPAN = 1;
    public static final int NO_INDEX_OFFSET = 0;
    public final RecommendationDependencies dependencies;
    public final boolean adsEnabled;
    /**
     * One binder per column, indexed by column position; the constructor creates it with the same
     * length as itemSubscriptions and the spec's columnIds.
     */
    public final ItemDisplayBinder[] itemBinders;
    /**
     * Per-column subscriptions, passed to the column's binder on each bind and on each thumbnail
     * load.
     */
    public final SerialSubscription[] itemSubscriptions;
    /**
     * Holds the current ad fetch. bindItem first sets it to an empty subscription, which, being a
     * SerialSubscription, unsubscribes whatever the previous bind left running.
     */
    public final SerialSubscription contentSubscription = new SerialSubscription();
    /**
     * Starts false, and bindAdRow waits for its first true value before fetching. onStart pushes
     * false and onStop pushes true.
     */
    public final BehaviorSubject<Boolean> attachedSubject = BehaviorSubject.create(false);
    /**
     * Index into ROW_SPECS (the view type), used to pick widget and item art types and the ad
     * layout.
     */
    public final int layoutType;
    /**
     * Receives (rowPosition, delay) from onDelayChanged.
     */
    public final Action2<Integer, Integer> onItemSelected;
    /**
     * Indexed by view type. Entries 0 and 2 are two-column grids with equal 0.5 weights, and every
     * single-column entry passes null weights. The widget type is null for entries 3, 4 and 5, so
     * getImageUrl returns null for them and findMediaReference goes straight to the item type.
     */
    public static final RowSpec[] ROW_SPECS = new RowSpec[]{
            new RowSpec(R.layout.recommended_grid_row, new
                    Integer[]{R.id.recommended_grid_row_col1, R.id.recommended_grid_row_col2}, new Float[]{0.5f,
                    0.5f}, PaddedBackgroundColorSpan.Mode.CENTER, "ITEM_WIDGET_FEATURED", "ITEM_GRID"),
            new RowSpec(R.layout.recommended_item_wide, new Integer[]{R.id.recommended_item_wide_item},
                    null, PaddedBackgroundColorSpan.Mode.CENTER, "ITEM_WIDGET_WIDE", "ITEM_WIDE"),
            new RowSpec(R.layout.recommended_grid_row_direct_play, new Integer[]{R.id.recommended_grid_row_col1, R.id.recommended_grid_row_col2}, new Float[]{0.5f, 0.5f}, PaddedBackgroundColorSpan.Mode.LEFT, "ITEM_WIDGET_FEATURED", "ITEM_GRID"),
            new RowSpec(R.layout.recommended_item_wide_awarded, new Integer[]{R.id.recommended_item_wide_item},
                    null, PaddedBackgroundColorSpan.Mode.CENTER, null, "ITEM_WIDE"),
            new RowSpec(R.layout.recommended_item_wide_coming_soon, new Integer[]{R.id.recommended_item_content}, null, PaddedBackgroundColorSpan.Mode.CENTER, null, "ITEM_WIDE"),
            new RowSpec(R.layout.recommended_item_wide_ad, new Integer[]{R.id.recommended_item_alternative_content_holder}, null, PaddedBackgroundColorSpan.Mode.CENTER, null, "ITEM_WIDE"),
            new RowSpec(R.layout.recommended_item_1x1_single, new Integer[]{R.id.recommended_item_1x1_single_item},
                    null, PaddedBackgroundColorSpan.Mode.CENTER, "ITEM_WIDGET_FEATURED", "ITEM_FEATURED"),
            new RowSpec(R.layout.recommended_item_carousel, new Integer[]{R.id.recommended_grid_row_carousel_item},
                    null, PaddedBackgroundColorSpan.Mode.CENTER, "ITEM_WIDGET_WIDE", "ITEM_WIDE")
    };
    /**
     * Stays -1 until bindItem runs; onDelayChanged ignores delay changes while it is negative, and
     * click extras report it as rowIndex.
     */
    public int rowPosition = -1;
    /**
     * Carousel slot of the last game item bound, or -1 when bound without a carousel;
     * trackItemClick adds it as carouselIndex only when it is 0 or more.
     */
    public int carouselIndex = -1;
    /**
     * Set by bindItem. While it is null, a click skips the sign-in check, then logs and shows no
     * actions.
     */
    public RoomContext roomContext = null;

    public RecommendationGridRow(LayoutInflater inflater, int
            viewType, ViewGroup parent, RecommendationDependencies
                                         dependencies, Action2<Integer, Integer> onItemSelected, boolean
                                         adsEnabled) {
        // Delegates with a null view so the spec's layout is inflated; viewType must be a valid
        // ROW_SPECS index or the array access throws.
        this(inflater, ROW_SPECS[viewType], parent, dependencies, onItemSelected, viewType, adsEnabled, null);
    }

    public static int getLayoutId(int viewType) {
        // Has no range check, unlike getWidgetType and getItemType.
        return ROW_SPECS[viewType].getLayoutId();
    }

    /**
     * Hides the regular content view, then empties the alternative holder and makes it visible for
     * the ad or filler view the caller adds next; with a null holder only the hiding happens.
     */
    private void resetContainer(View innerContainer, @Nullable ViewGroup container) {
        innerContainer.setVisibility(View.GONE);
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Just inflates a layout for wide or grid recommended items.
     */
    public static View inflateRowLayout(LayoutInflater inflater, RowSpec viewType, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches row views itself; the parent still
        // supplies layout params.
        return inflater.inflate(viewType.getLayoutId(), parent, false);
    }

    /**
     * Logs and returns null for an index outside ROW_SPECS; otherwise returns the spec's widget
     * type, which is itself null for some entries.
     */
    public static String getWidgetType(int rowType) {
        if (rowType < 0 || rowType >= ROW_SPECS.length) {
            Log.e(TAG, "Bad row type: " + rowType);
            return null;
        }
        return ROW_SPECS[rowType].getWidgetType();
    }

    /**
     * Falls back to "ITEM_GRID" for an out-of-range index; every ROW_SPECS entry carries a
     * non-null item type, so this never returns null for ROW_SPECS.
     */
    public static String getItemType(int rowType) {
        if (rowType < 0 || rowType >= ROW_SPECS.length) {
            Log.e(TAG, "Bad row type: " + rowType);
            return "ITEM_GRID";
        }
        return ROW_SPECS[rowType].getItemType();
    }

    @Nullable
    public static String getImageUrl(ItemDetails item, String widget, String itemType) {
        if (item == null) {
            return null;
        }
        if (widget == null) {
            return null;
        }
        ContentReference ref = item.findFirstArt(widget, ContentReference.MediaType.IMAGE, itemType);
        return ref == null ? null : ref.getUrl();
    }

    @Nullable
    public static String getContentUrl(ItemDetails item, int rowType) {
        if (item == null) {
            return null;
        }
        ContentReference ref = ItemDisplayBinder.findImageReference(item, getWidgetType(rowType), getItemType(rowType));
        return ref == null ? null : ref.getUrl();
    }

    @IdRes
    public static int getColumnId(int rowType, int col) {
        return ROW_SPECS[rowType].getColumnIds()[col];
    }

    /**
     * Replaces the cell content with a native ad view filling the alternative holder; without that
     * holder the row is left untouched.
     */
    private void bindAdRow(View container, int index, int column, RoomContext context, ViewGroup altContainer) {
        if (altContainer == null) {
            return;
        }
        resetContainer(container, altContainer);
        MediatorNativeAdView ad = new MediatorNativeAdView(itemView.getContext());
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        altContainer.addView(ad);
        MediatorNativeAdView.LayoutType layoutType;
        Map<AdConstants.AdNetwork, List<InlineAd.Placement>> networks;
        // layoutType is an index into ROW_SPECS
        switch (this.layoutType) {
            // Grid specs 0 and 2 use the grid ad layout with the wide native networks, and spec 5
            // (the wide ad layout) uses the wide template networks. Any other type hides the
            // holder and leaves the just-added ad view unconfigured.
            case 0:
            case 2:
                layoutType = MediatorNativeAdView.LayoutType.GRID;
                networks = AdConstants.NATIVE_WIDE_NETWORKS;
                break;
            case 5:
                layoutType = MediatorNativeAdView.LayoutType.WIDE;
                networks = AdConstants.NATIVE_WIDE_TEMPLATE_NETWORKS;
                break;
            default:
                Log.e(TAG, "Unknown ad layout type: " + this.layoutType);
                altContainer.setVisibility(View.GONE);
                return;
        }
        ad.configure(dependencies.getRoomRepository(), layoutType, dependencies.getAdViewState(), adsEnabled);
        // Combines the chosen networks with the room's ad settings and all ad types.
        InlineAd inlineAd = new InlineAd(networks, context.getAds(), AdConstants.ALL_AD_TYPES);
        // The key is the room id, a colon and index*10+column; for example, row 3 column 1 gives
        // "<roomId>:31". The number stays unique per cell only while column is below 10, which the
        // specs here keep.
        String key = RowKeys.buildRoomKey(context, (index * 10) + column);
        int backgroundColor = context.getBackgroundColor();
        // The placeholder uses the room's overlay color, or black when the room sets none.
        ad.showPlaceholder(backgroundColor);
        // Fetches once attachedSubject first emits true: filter drops false values, take(1) keeps
        // a single trigger, and switchMap starts fetchAd. The result is bound into
        // contentSubscription, so the next bindItem cancels it.
        MessageBuilder.bindSerial(presenter, attachedSubject.filter(BooleanPassThrough.INSTANCE).take(1).switchMap(done -> ad.fetchAd(inlineAd, backgroundColor, key)), contentSubscription);
    }

    /**
     * Finds video art, first under the row's widget type and then under its item type when that
     * finds nothing or the widget type is null; a null item gives null.
     */
    private ContentReference findMediaReference(ItemDetails item) {
        if (item == null) {
            return null;
        }
        String widgetType = getWidgetType(layoutType);
        ContentReference imageRef = widgetType == null ? null : item.findFirstArt(widgetType, ContentReference.MediaType.VIDEO, null);
        if (imageRef == null) {
            imageRef = item.findFirstArt(getItemType(layoutType), ContentReference.MediaType.VIDEO, null);
        }
        return imageRef;
    }

    /**
     * Replaces the cell with a filler view inflated into the alternative holder and lets
     * ItemDetailsPresenter fill it from the item; nothing happens without the holder.
     */
    private void bindFillerRow(ItemDetails item, View container, ViewGroup altContainer) {
        if (altContainer == null) {
            return;
        }
        resetContainer(container, altContainer);
        View view = LayoutInflater.from(altContainer.getContext()).inflate(R.layout.item_filler, altContainer, false);
        int referenceDimension = altContainer.getWidth();
        altContainer.addView(view);
        altContainer.setBackgroundColor(Color.BLUE);

        // Let the view show the correct content
        ItemDetailsPresenter itemUI = new ItemDetailsPresenter(view);
        itemUI.bindDetails(item);
    }

    /**
     * Game binding for cells outside a carousel; the -1 index keeps trackItemClick from adding a
     * carouselIndex extra.
     */
    private void bindItemWithoutCarousel(ItemDetails item, View container, int index, RoomContext context, ViewGroup
            altContainer, TextView comingSoonView) {
        bindItemAtCarouselIndex(item, container, index, context, altContainer, comingSoonView, -1);
    }

    /**
     * index is the column position and selects both the binder and its subscription, so it must be
     * below the spec's column count.
     */
    private void bindItemAtCarouselIndex(ItemDetails item, View container, int index, RoomContext context, ViewGroup
            altContainer, TextView comingSoonView, int carouselIndex) {
        if (altContainer != null) {
            // Reset
            altContainer.setVisibility(View.GONE);
        }
        SerialSubscription existing = itemSubscriptions[index];
        // Impressions go through the row factory only for non-null items; bindMediaRow passes null
        // here to clear the cell, which skips tracking.
        if (item != null) {
            dependencies.getRowFactory().trackImpression(item);
        }
        // The binder gets the row's widget and item types so the art it loads matches this layout.
        itemBinders[index].bind(item, container, context, comingSoonView, existing, getWidgetType(layoutType), getItemType
                (layoutType));
        // Stored after binding, so a later click reports the carousel slot of the most recent
        // bind.
        this.carouselIndex = carouselIndex;
    }

    /**
     * Clears the cell through the game binder with a null item, then loads a thumbnail. If the
     * item has a video URL and the layout has a video surface, it also starts playback.
     */
    private void bindMediaRow(ItemDetails item, View container, int index, RoomContext context, ViewGroup
            altContainer, TextView comingSoonView) {
        bindItemWithoutCarousel(null, container, index, context, altContainer, comingSoonView);
        ImageView thumbnail = container.findViewById(R.id.recommended_item_image);
        ContentReference videoRef = findMediaReference(item);
        String videoId = videoRef == null ? null : videoRef.getId();
        // With a video reference, the thumbnail is the "VIDEO_PREVIEW" image keyed by the video
        // id; without one, it is the first image under the row's item type with no item-type
        // filter.
        String thumbnailUrl = videoId == null ? getImageUrl(item, getItemType(layoutType), null) : getImageUrl
                (item, "VIDEO_PREVIEW", videoId);
        SerialSubscription existing = itemSubscriptions[index];
        ItemDisplayBinder binder = itemBinders[index];
        // Loaded through the column's own subscription, the same one the binder received when the
        // cell was cleared.
        binder.loadImageUrl(thumbnail, thumbnailUrl, existing);

        String videoUrl = videoRef == null ? null : videoRef.getUrl();
        if (videoUrl != null) {
            TextureView textureView = container.findViewById(R.id
                    .recommended_item_video_surface);
            if (textureView != null) {
                binder.startVideo(textureView, thumbnail, videoUrl);
            }
        }
    }

    /**
     * Handles clicks on game items. A room that requires sign-in shows the sign-in prompt instead.
     * A coming-soon item wiggles and nothing more happens. Otherwise item actions open with
     * analytics extras describing where the item sat.
     */
    private void trackItemClick(View view, ItemDisplayBinder binder, ItemDetails item) {
        if (roomContext != null && roomContext.getRoom().isSignInRequired()) {
            dependencies.getPresenter().showSignInRequired("ROOM");
            return;
        }
        View comingSoonView = view.findViewById(R.id.recommended_item_coming_soon);
        if (binder.wiggleIfComingSoon(item, comingSoonView)) {
            // ignore, not unlocked yet
        } else {
            if (roomContext != null) {
                Map<String, String> extras = new HashMap<>(2);
                extras.put("roomId", roomContext.getRoom().getId());
                // Featured grid (1) and single 1x1 (7) rows are reported as WIDE, every other
                // layoutType as GRID.
                String itemDisplayedIn = ((layoutType == ROW_TYPE_GRID_FEATURED || layoutType == ROW_TYPE_SINGLE_1X1) ?
                        RoomBlock.Type.WIDE : RoomBlock.Type.GRID).getAnalyticsName();
                extras.put("itemDisplayedIn", itemDisplayedIn);
                extras.put("rowIndex", String.valueOf(rowPosition));
                // parentRoomId comes from the root of the context chain, so for a top-level room
                // it equals roomId and subRoomId.
                extras.put("parentRoomId", roomContext.getRootContext().getRoom().getId());
                extras.put("subRoomId", roomContext.getRoom().getId());
                extras.put("roomIndex", String.valueOf(roomContext.getIndex()));
                if (carouselIndex >= 0) {
                    extras.put("carouselIndex", String.valueOf(carouselIndex));
                }
                // Room extras are added last and overwrite any key above with the same name.
                if (roomContext.getExtras() != null) {
                    extras.putAll(roomContext.getExtras());
                }
                dependencies.getPresenter().showItemActions(item, false, true, extras);
            } else {
                Log.e(TAG, "No room");
            }
        }
    }

    /**
     * Opens the item's URL in an activity found from the row's context. Blank URLs are skipped,
     * and a context with no activity is logged and skipped.
     */
    private void openMediaUrl(ItemDetails item) {
        String mediaUrl = item.getUrl();
        if (TextUtils2.isBlank(mediaUrl)) {
            return;
        }
        Activity activity = Workaround.getActivity(itemView.getContext());
        if (activity == null) {
            Log.e(TAG, "No activity for media URL opening");
            return;
        }
        UriUtil.openUri(activity, Uri.parse(mediaUrl));
    }

    @LayoutRes
    public int getCurrentLayoutId() {
        return getLayoutId(layoutType);
    }

    @Override
    public void bindView(View view, int position) {
        view.setOnClickListener((View v) -> {
            ItemDetails mediaItem = getItem(position);
            if (mediaItem == null || mediaItem.getContentType() == null) {
                return;
            }
            switch (mediaItem.getContentType()) {
                case GAME:
                    trackItemClick(view, itemBinders[position], mediaItem);
                    break;
                case MEDIA:
                    openMediaUrl(mediaItem);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Gives every column's binder the same mapper.
     */
    public void setVisibilityFilter(Func1<ItemDetails, Observable<Boolean>> visibilityMapper) {
        for (ItemDisplayBinder binder : itemBinders) {
            binder.setStateMapper(visibilityMapper);
        }
    }

    @Override
    public void bindItem(ItemDetails item, View container, int rowPosition, int column, RoomContext context, int
            carouselIndex) {
        this.rowPosition = rowPosition;
        this.roomContext = context;
        View inner = container.findViewById(R.id.recommended_item_content);
        if (inner == null) {
            inner = container;
        }
        ViewGroup container2 = container.findViewById(R.id.recommended_item_alternative_content_holder);
        ItemDetails.Type rowType = item == null ? null : item.getContentType();
        if (rowType == null) {
            // INVISIBLE rather than GONE, so the empty cell keeps its space in the row.
            container.setVisibility(View.INVISIBLE);
            // Invalid data - leave blank cells
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }
        // Setting an empty subscription unsubscribes any ad fetch left from the previous bind
        // before new work starts.
        contentSubscription.set(Subscriptions.create(() -> {
        }));
        TextView comingSoonView = inner.findViewById(R.id.recommended_item_coming_soon);
        if (comingSoonView != null) {
            // Reset on every bind because row views are reused between items.
            comingSoonView.setVisibility(View.GONE);
        }
        inner.setTag(null);
        switch (rowType) {
            case GAME:
                bindItemAtCarouselIndex(item, inner, column, context, container2, comingSoonView,
                        carouselIndex);
                break;
            case AD:
                bindAdRow(inner, rowPosition, column, context, container2);
                break;
            case FILLER:
                bindFillerRow(item, inner, container2);
                break;
            case MEDIA:
                bindMediaRow(item, inner, column, context, container2, comingSoonView);
                break;
            // Unknown types are logged, and the visible cell keeps whatever content it already
            // had.
            default:
                Log.e(TAG, "Unknown item details type: " + rowType);
        }
    }

    public int getRowPosition() {
        return rowPosition;
    }

    @Override
    public void onStart() {
        // Pushes false, which bindAdRow's filter ignores.
        attachedSubject.onNext(false);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pushes true after the parent stop, which releases any ad fetch waiting in bindAdRow.
        attachedSubject.onNext(true);
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public boolean accept(boolean video) {
        // Uses |= rather than || so every binder learns the new video state; returns true if any
        // binder reported a change.
        boolean needsUIRefresh = false;
        for (ItemDisplayBinder binder : itemBinders) {
            needsUIRefresh |= binder.setVideoPlaying(video);
        }
        return needsUIRefresh;
    }

    @Override
    public void onDelayChanged(int newDelay) {
        // Skipped until bindItem has set a row position.
        if (rowPosition >= 0) {
            onItemSelected.call(rowPosition, newDelay);
        }
    }

    /**
     * Same as the first constructor but can reuse an existing view v; a null v inflates the
     * layout.
     */
    public RecommendationGridRow(LayoutInflater inflater, int viewType, ViewGroup modelAdapter,
                                 RecommendationDependencies dependencies, Action2<Integer, Integer> onItemSelected,
                                 boolean adsEnabled, View v) {
        this(inflater, ROW_SPECS[viewType], modelAdapter, dependencies, onItemSelected,
                viewType, adsEnabled, v);
    }

    public RecommendationGridRow(LayoutInflater inflater, RowSpec viewType, ViewGroup modelAdapter,
                                 RecommendationDependencies dependencies, Action2<Integer, Integer> onItemSelected,
                                 int layoutType, boolean
                                         adsEnabled, View view) {
        // The holder receives the view, the spec's column ids and its weights (or null when the
        // spec has none) before any field below is set.
        super(view == null ? inflateRowLayout(inflater, viewType, modelAdapter) : view, Arrays.asList(viewType
                .getColumnIds()), viewType.getWeights() == null ? null : Arrays.asList(viewType.getWeights())
        );
        this.dependencies = dependencies;
        this.layoutType = layoutType;
        this.onItemSelected = onItemSelected;
        this.adsEnabled = adsEnabled;
        // For example, spec 0 has two column ids, so two binders and two subscriptions are created
        // at indexes 0 and 1.
        int items = viewType.getColumnIds().length;
        itemBinders = new ItemDisplayBinder[items];
        itemSubscriptions = new SerialSubscription[items];
        for (int c = 0; c < items; c++) {
            itemBinders[c] = new ItemDisplayBinder(presenter, dependencies.getAdTracker());
            itemSubscriptions[c] = new SerialSubscription();
        }

    }

    /**
     * Identity function used by BooleanPassThrough; as a filter predicate it passes only true.
     */
    public static Boolean passThrough(Boolean value) {
        return value;
    }

    @Override
    public void onIndexChanged(int index) {
    }

}
