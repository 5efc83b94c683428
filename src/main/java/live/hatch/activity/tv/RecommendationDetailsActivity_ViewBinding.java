/*
 * Connects the activity's annotated view fields to views found by id under a layout root, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root, and the second constructor does the lookups.
 */
package live.hatch.activity.tv;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.ExtendedViewPager;
import live.hatch.view.tv.PinView;

public class RecommendationDetailsActivity_ViewBinding implements Unbinder {
	public RecommendationDetailsActivity target;

	public RecommendationDetailsActivity_ViewBinding(RecommendationDetailsActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public RecommendationDetailsActivity_ViewBinding(RecommendationDetailsActivity target, View source) {
		this.target = target;

		// Each lookup requires the view to exist with the expected type, so a missing or mistyped
		// view fails here rather than at first use.
		target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_tv_root, "field 'rootView'", ViewGroup.class);
		target.surfaceView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_tv_surface, "field 'surfaceView'", SurfaceView.class);
		target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_tv_image, "field 'imageView'", ImageView.class);
		target.pagerView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_pager, "field 'pagerView'", ExtendedViewPager.class);
		target.pinView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_tv_pin, "field 'pinView'", PinView.class);
		// back is looked up as a plain View, so no type is checked.
		target.back = Utils.findRequiredView(source, R.id.activity_item_details_tv_back, "field 'back'");
		target.playGameView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_tv_tabs_play_game, "field 'playGameView'", ExtendedTextView.class);
		target.leaderboardView = Utils.findRequiredViewAsType(source, R.id.activity_item_details_tv_tabs_leaderboard, "field 'leaderboardView'", ExtendedTextView.class);
	}

	@Override
	public void unbind() {
		RecommendationDetailsActivity target = this.target;
		// unbind works once: target is cleared first, and a second call throws
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After this the activity's view fields are null, so any later use of them, such as by the
		// click and focus handlers the activity sets up, would hit null.
		target.rootView = null;
		target.surfaceView = null;
		target.imageView = null;
		target.pagerView = null;
		target.pinView = null;
		target.back = null;
		target.playGameView = null;
		target.leaderboardView = null;
	}
}
