/*
 * Rotating-content entry that plays an item's featured video through VideoVisualizer and lets a
 * click on the root view open the item. createView applies the room tint to the overlay and then
 * keeps it invisible. prepare hides it again and reapplies the tint when the video's preparation
 * emits. play ends when the video's own play emits or after autoAdvanceSeconds, whichever comes
 * first. Clicks follow the same sign-in or item-actions path as Item1x1Visualizer.
 */
package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;

import app.presenter.MediaSourceProvider;
import app.presenter.ShellNavigator;
import app.recommendation.RoomContext;
import app.rotating.views.ItemSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ItemVideoVisualizer extends VideoVisualizer implements ItemSource {

    @BindView(R.id.recommended_item_overlay)
    public ImageView overlayView;

    @BindView(R.id.recommended_item_promotion_main_content)
    public View rootView;

    public final ItemDetails item;

    public final int autoAdvanceSeconds;

    public final RoomContext roomContext;

    public final ShellNavigator navigationService;

    public final boolean signInRequired;

    public final int rowIndex;

    public ItemVideoVisualizer(ItemDetails item, String url, String image, int autoAdvanceSeconds, RoomContext roomContext, ShellNavigator navigationService, MediaSourceProvider sourceProvider, boolean signInRequired, int rowIndex) {
        super(url, image, sourceProvider);
        this.item = item;
        this.autoAdvanceSeconds = autoAdvanceSeconds;
        this.roomContext = roomContext;
        this.navigationService = navigationService;
        this.signInRequired = signInRequired;
        this.rowIndex = rowIndex;
    }

    public static String getFeaturedVideoUrl(ItemDetails item) {
        return getFeaturedUrl(item, "ITEM_FEATURED", ContentReference.MediaType.VIDEO, null);
    }

    /**
     * With loadAsImage set, the first ITEM_FEATURED image art is used; otherwise the item's
     * preview video or image for ITEM_FEATURED is used.
     */
    public static ContentReference getFeaturedReference(ItemDetails details, boolean loadAsImage) {
        if (loadAsImage) {
            return details.findFirstArt("ITEM_FEATURED", ContentReference.MediaType.IMAGE, null);
        } else {
            return details.getPreviewVideoOrImage("ITEM_FEATURED");
        }
    }

    public static String getFeaturedUrl(ItemDetails details, String type, ContentReference.MediaType mediaType, String subtype) {
        ContentReference reference = details.findInContent(type, mediaType, subtype);
        // Returns null when the item has no matching content, so callers must handle a missing
        // URL.
        return (reference == null) ? null : reference.getUrl();
    }

    @Override
    public ItemDetails getItem() {
        return item;
    }

    @Override
    public String getName() {
        return (item.isHideNameInRooms()) ? "" : item.getName();
    }

    @Override
    public String getSubtitle() {
        return item.getTeaserText();
    }

    @Override
    public Visualizer copy() {
        return new ItemVideoVisualizer(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recommended_item_video;
    }

    @Override
    public View createView(View parent, ViewGroup superContainer) {
        View view = super.createView(parent, superContainer);
        Item1x1Visualizer.applyOverlayTint(overlayView, roomContext);
        // applyOverlayTint may have made the overlay visible. It stays invisible, still taking
        // layout space, until prepare emits.
        overlayView.setVisibility(View.INVISIBLE);
        // The listener sits on the root view, so the whole entry is the touch target.
        rootView.setOnClickListener(ignored -> onRootClick());
        return view;
    }

    private void onRootClick() {
        if (signInRequired) {
            openRoom();
        } else {
            navigateWithAnalytics();
        }
    }

    private void openRoom() {
        navigationService.showSignInRequired("ROOM");
    }

    private void navigateWithAnalytics() {
        // Same analytics keys as Item1x1Visualizer; for example, rowIndex 1 and getIndex() 3 give
        // "1" and "3".
        final Map<String, String> analyticsArgs = new HashMap<>(4);
        analyticsArgs.put("roomId", roomContext.getRoom().getId());
        analyticsArgs.put("itemDisplayedIn", RoomBlock.Type.FEATURED.getAnalyticsName());
        analyticsArgs.put("rowIndex", String.valueOf(rowIndex));
        analyticsArgs.put("parentRoomId", roomContext.getRootContext().getRoom().getId());
        analyticsArgs.put("subRoomId", roomContext.getRoom().getId());
        analyticsArgs.put("carouselIndex", String.valueOf(getIndex()));
        analyticsArgs.put("context", "ROOM");
        navigationService.showItemActions(item, false, true, analyticsArgs);
    }

    @Override
    public Observable<Visualizer.PreparationState> prepare() {
        // The overlay is hidden again on every prepare and the room's tint is applied again on each
        // emission of the video's preparation.
        overlayView.setVisibility(View.INVISIBLE);
        return super.prepare()
                .doOnNext(s -> Item1x1Visualizer.applyOverlayTint(overlayView, roomContext));
    }

    // Advances after the video ends or after the timeout, whichever comes first
    @Override
    public Observable<?> play() {
        // amb follows whichever source emits first and unsubscribes the other. Example: with
        // autoAdvanceSeconds 15, a video whose play emits at 10 s ends the step at 10 s, while a
        // longer video is cut off when the timer fires at 15 s.
        return Observable.amb(
                super.play(),
                Observable.timer(autoAdvanceSeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(1)
        );
    }

    @Override
    public String toString() {
        return new StringBuilder("ItemVideoVisualizer{").append("").append(", item=").append(item.getName()).append("} ").append(super.toString()).toString();
    }

    /**
     * Shares the item, contexts and navigator with the original; the video state is left to
     * VideoVisualizer's copy constructor.
     */
    public ItemVideoVisualizer(ItemVideoVisualizer orig) {
        super(orig);
        this.item = orig.item;
        this.autoAdvanceSeconds = orig.autoAdvanceSeconds;
        this.roomContext = orig.roomContext;
        this.navigationService = orig.navigationService;
        this.signInRequired = orig.signInRequired;
        this.rowIndex = orig.rowIndex;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public boolean isReleased() {
        return false;
    }
}
