/*
 * Ties recommendation highlighting to scroll state: focus is enabled while the list moves, and
 * once it stops the centre item is highlighted and focus is turned off.
 */
package app.activity;

import androidx.recyclerview.widget.RecyclerView;

import live.hatch.activity.RecommendationsFragment;

import app.recommendation.RecommendedContentAdapter;

public class RecommendationsScrollListener extends RecyclerView.OnScrollListener {
	public RecommendationsScrollListener(RecommendationsFragment fragment, RecommendedContentAdapter presenter) {
		this.fragment = fragment;
		this.presenter = presenter;
	}

	public final RecommendationsFragment fragment;
	public final RecommendedContentAdapter presenter;

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			presenter.onStop();
			// Highlights the item under the centre of the recommended items view. For example, a
			// 1920x1080 view highlights the point (960, 540).
			presenter.highlightItem(fragment.recommendedItemsView.getWidth()/2, fragment.recommendedItemsView.getHeight()/2);
			presenter.setFocusEnabled(false);
		} else {
			presenter.setFocusEnabled(true);
		}
	}
}
