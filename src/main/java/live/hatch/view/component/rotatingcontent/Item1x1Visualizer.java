/*
 * Rotating-content entry that shows one item as a single featured image for a fixed duration.
 * createView tints the overlay with the room's colour and makes the image clickable. A click shows
 * the sign-in prompt when signInRequired is set and otherwise opens the item's actions with
 * analytics arguments. prepare reloads the item's featured image art whenever the image view's
 * height emits, recolouring items flagged as forbidden. applyOverlayTint is static and is shared
 * with ItemVideoVisualizer.
 */
package live.hatch.view.component.rotatingcontent;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;
import live.hatch.service.IImageLoadService;

import app.model.ArgbColor;
import app.presenter.ShellNavigator;
import app.rx.SubscriptionContext;
import app.recommendation.RoomContext;
import app.rotating.views.ItemSource;
import app.rotating.views.NoOpAction;
import app.rotating.views.TimedVisualizer;
import app.util.ViewUtil;

import rx.Observable;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class Item1x1Visualizer extends TimedVisualizer implements ItemSource {

    @BindView(R.id.promotion_item_image)
    public ImageView imageView;

    @BindView(R.id.recommended_item_overlay)
    public ImageView overlayView;

    public final ItemDetails item;

    public final RoomContext roomContext;

    public final ShellNavigator navigationService;

    public final SubscriptionContext destructionContext;

    public final boolean signInRequired;

    /**
     * Reported as rowIndex in the analytics map; the position inside the carousel comes from
     * getIndex instead.
     */
    public final int rowIndex;

    public Item1x1Visualizer(ItemDetails item, int duration, RoomContext roomContext, ShellNavigator navigationService, SubscriptionContext destructionContext, boolean signInRequired, int rowIndex) {
        super(duration);
        this.item = item;
        this.roomContext = roomContext;
        this.navigationService = navigationService;
        this.destructionContext = destructionContext;
        this.signInRequired = signInRequired;
        this.rowIndex = rowIndex;
    }

    @Override
    public String getImageUrl() {
        // The image comes from the item's art in prepare, not from a URL here.
        return null;
    }

    @Override
    public ItemDetails getItem() {
        return item;
    }

    @Override
    public String getName() {
        // A hidden name yields an empty string rather than null.
        return (item.isHideNameInRooms()) ? "" : item.getName();
    }

    @Override
    public String getSubtitle() {
        return item.getTeaserText();
    }

    @Override
    public Visualizer copy() {
        return new Item1x1Visualizer(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recommended_item_1x1;
    }

    @Override
    public View createView(View parent, ViewGroup superContainer) {
        // imageView and overlayView are used only after the superclass has created the view.
        View view = super.createView(parent, superContainer);
        applyOverlayTint(overlayView, roomContext);
        imageView.setOnClickListener(ignored -> onImageClick());
        return view;
    }

    @Override
    public void deinit() {
        // SerialSubscription.set unsubscribes whatever it held before, so replacing it with an
        // empty subscription ends any running parallax work before the superclass deinit runs.
        parallaxSubscription.set(Subscriptions.create(NoOpAction.INSTANCE));
        super.deinit();
    }

    private void onImageClick() {
        if (signInRequired) {
            openRoom();
        } else {
            navigateWithAnalytics();
        }
    }

    private void openRoom() {
        navigationService.showSignInRequired("ROOM");
    }

    /**
     * SRC_IN keeps the overlay drawable's alpha shape and paints it entirely in the room colour; a
     * room without an overlay colour hides the overlay instead.
     */
    public static void applyOverlayTint(ImageView tintView, RoomContext roomContext) {
        ArgbColor tint = roomContext.getRoom().getContentOverlayColor();
        if (tint == null) {
            tintView.setVisibility(View.GONE);
        } else {
            tintView.setColorFilter(tint.getColorValue(), PorterDuff.Mode.SRC_IN);
            tintView.setVisibility(View.VISIBLE);
        }
    }

    private void navigateWithAnalytics() {
        // Example: rowIndex 2 and carousel index 0 give rowIndex "2" and carouselIndex "0"; roomId
        // and subRoomId both hold the current room's id, and parentRoomId holds the root context's
        // room id.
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

    private ContentReference featuredImageReference() {
        // First ITEM_FEATURED image art, or null when the item has none.
        return item.findFirstArt("ITEM_FEATURED", ContentReference.MediaType.IMAGE, null);
    }

    @Override
    public Observable<Visualizer.PreparationState> prepare() {
        // switchMap drops the previous load each time a new height arrives, so only the latest
        // load can produce READY, and each of its emissions maps to READY.
        return ViewUtil.heightChanges(imageView).switchMap(this::loadFeaturedImageForRow).map(ready -> Visualizer.PreparationState.READY);
    }

    private Observable<?> loadFeaturedImageForRow(int height) {
        // Each height value triggers a fresh load of the same featured reference.
        return loadImage(featuredImageReference());
    }

    private Observable<?> loadImage(ContentReference reference) {
        final Context context = imageView.getContext();
        // With no featured art, uri and id are null and are passed to the loader as they are.
        final String path = (reference != null) ? reference.getUrl() : null;
        final Uri uri = (reference != null) ? Uri.parse(path) : null;
        final String id = (reference != null) ? reference.getPreview() : null;

        if (item.isForbidden()) {
            // Items that are not yet available are shown recolored
            int color = ContextCompat.getColor(context, R.color.coming_soon_image_recolor);
            // The coming_soon_image_recolor colour is read from resources and passed to the
            // transformed load through RequestOptions.withRecolor.
            final IImageLoadService.RequestOptions options = IImageLoadService.RequestOptions.withRecolor(color);
            return HatchApplication.getGlobalImageLoader().loadTransformed(imageView, uri, IImageLoadService.Mode.FILL_CENTER, 0, false, null, 1, null, options, id);
        } else {
            return HatchApplication.getGlobalImageLoader().loadUriWithTag(imageView, uri, IImageLoadService.Mode.FILL_CENTER, 0, false, id);
        }
    }

    /**
     * The field initialiser creates a new instance for every object, copies included, so a copy
     * never shares the original's subscription.
     */
    public final SerialSubscription parallaxSubscription = new SerialSubscription();

    @Override
    public String toString() {
        return new StringBuilder("Item1x1Visualizer{").append("imageView=").append(imageView).append(", overlayView=").append(overlayView).append(", item=")
                .append(item).append(", roomContext=").append(roomContext).append(", navigationService=").append(navigationService)
                .append(", destructionContext=").append(destructionContext).append(", signInRequired=").append(signInRequired)
                .append(", rowIndex=").append(rowIndex).append(", parallaxSubscription=").append(parallaxSubscription).append("} ")
                .append(super.toString()).toString();
    }

    /**
     * Shares the item, contexts and navigator with the original; the bound view fields are not
     * copied and start null.
     */
    public Item1x1Visualizer(Item1x1Visualizer orig) {
        super(orig);
        this.item = orig.item;
        this.roomContext = orig.roomContext;
        this.navigationService = orig.navigationService;
        this.destructionContext = orig.destructionContext;
        this.signInRequired = orig.signInRequired;
        this.rowIndex = orig.rowIndex;
    }

    @Override
    public boolean isReleased() {
        return false;
    }
}
