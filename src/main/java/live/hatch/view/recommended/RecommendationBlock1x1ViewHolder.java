/*
 * Hosts one recommendation tile that pages through items, with a SlidingPlayerController driving
 * the surface, the still image and the pager. The constructor builds the controller around the
 * bound views and links it both ways with videoPagerView: controller page changes set the pager's
 * current page, and pager selections select that item. bindItems rebuilds the controller only when
 * the item list changes. Visibility from accept, together with onStart and onStop, turns the
 * player on or off. Delay changes go to clickListener with the selected index.
 */
package live.hatch.view.recommended;

import live.hatch.R;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.rotatingcontent.Item1x1Visualizer;

import app.rx.IntCallback;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.recommendation.ViewProvider;
import app.rotating.views.SlidingPlayerController;
import app.ui.recycler.LifecycleViewHolder;

import rx.functions.Action2;

public class RecommendationBlock1x1ViewHolder extends LifecycleViewHolder implements ViewProvider, IntCallback {

    public static final int MAX_PAGES = 4;
    public static final int DEFAULT_PAGE_INDEX = 1;

    /**
     * Passed to the controller as its start delay and page duration; 4,000,000 microseconds is
     * four seconds per page.
     */
    public static final long START_DELAY_MS = 0L;
    public static final long PAGE_DURATION_US = 4000000L;

    public final SlidingPlayerController playerController;
    public final Action2<Integer, Integer> clickListener;
    /**
     * accept writes visibleToUser and onStop reads it; onStart and onStop write started, and
     * accept checks it.
     */
    public boolean visibleToUser = false;
    public boolean started = false;

    @BindView(R.id.recommendation_block_1x1_container)
    public ViewGroup containerView;
    @BindView(R.id.recommendation_block_1x1_surface)
    public SurfaceView surfaceView;
    @BindView(R.id.recommendation_block_1x1_image)
    public ImageView imageView;
    @BindView(R.id.recommended_item_overlay)
    public ImageView overlayView;
    @BindView(R.id.recommendation_block_1x1_sign_in_required)
    public View signInRequiredView;
    @BindView(R.id.recommendation_block_1x1_pager)
    public VideoPagerView videoPagerView;

    /**
     * Stays -1 until bindItems supplies an index, and onDelayChanged reports nothing while it is
     * -1.
     */
    public int selectedIndex = -1;
    public List<ItemDetails> items = null;

    public RecommendationBlock1x1ViewHolder(View itemView,
            RecommendationDependencies dependencies, Action2<Integer, Integer> listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.clickListener = listener;
        playerController = new SlidingPlayerController(containerView, surfaceView, imageView,
                dependencies.getAdTracker(), presenter.getRegistry(), videoPagerView::setCurrentPage,
                dependencies.getPresenter(), START_DELAY_MS, PAGE_DURATION_US);
        presenter.addListener(playerController);
        videoPagerView.setPageSelectListener((pageIndex) -> playerController.selectItem(pageIndex, true, false));
    }

    @Override
    public void onStart() {
        started = false;
        super.onStart();
        playerController.setPlayerActive(false);
    }

    @Override
    public void onStop() {
        started = true;
        if (visibleToUser) {
            super.onStop();
            playerController.setPlayerActive(true);
        }
    }

    @Override
    public View getView() {
        return containerView;
    }

    @Override
    public boolean accept(boolean visible) {
        // Always returns true. The player is switched here only once started is set; before that,
        // the stored flag waits for onStop.
        visibleToUser = visible;
        if (started) {
            if (visible) {
                super.onStop();
                playerController.setPlayerActive(true);
            } else {
                super.onStart();
                playerController.setPlayerActive(false);
            }
        }
        return true;
    }

    @Override
    public void onDelayChanged(int newDelaySeconds) {
        if (selectedIndex >= 0) {
            clickListener.call(selectedIndex, newDelaySeconds);
        }
    }

    @Override
    public void onIndexChanged(int adIndex) {
        // Ignore
    }

    public void bindItems(List<ItemDetails> newItems, RoomContext context, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The same list instance is skipped outright. Any other instance is applied if either list
        // is null, the sizes differ or equals fails. For example, a fresh list with equal elements
        // is skipped, but selectedIndex above is still updated.
        if (this.items != newItems && (newItems == null || this.items == null
                || newItems.size() != this.items.size() || !newItems.equals(this.items))) {
            this.items = newItems;
            playerController.setRoom(context);
            playerController.setItems(newItems, selectedIndex);
            // The page count is read back from the controller after setItems, not taken from
            // newItems.
            videoPagerView.setPageCount(playerController.getItemCount());
            // context must be non-null whenever the list changes, because its room decides both
            // the sign-in notice and the overlay tint.
            final boolean signInRequired = context.getRoom().isSignInRequired();
            signInRequiredView.setVisibility(signInRequired ? View.VISIBLE : View.GONE);
            Item1x1Visualizer.applyOverlayTint(overlayView, context);
        }
    }
}
