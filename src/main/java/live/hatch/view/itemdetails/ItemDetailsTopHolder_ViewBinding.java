/*
 * Binds every view field of ItemDetailsTopHolder from its item view and clears them again on
 * unbind. Most lookups are required and fail with a message naming the field when the view is
 * missing; the teaser and play button are looked up optionally and may stay null. Typed lookups
 * also check the view's class. unbind nulls each field the constructor set and refuses a second
 * call. The floating header views are not touched here; their own binding class handles them.
 */
package live.hatch.view.itemdetails;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g.q.a.a;

import live.hatch.R;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.control.ButtonWithProgressing;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.PlayerGameProgressView;
import live.hatch.view.social.LikersView;

public class ItemDetailsTopHolder_ViewBinding implements Unbinder {
  public ItemDetailsTopHolder target;

  @UiThread
  public ItemDetailsTopHolder_ViewBinding(ItemDetailsTopHolder target, View source) {
    // Stored so unbind can find the fields to clear; a null target later means the binding has
    // already been released.
    this.target = target;

    // Typed lookups fail with the quoted field name when the view is missing or has a different
    // class.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.item_details_top_surface, "field 'surfaceView'", TextureView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_details_top_image, "field 'imageView'", ImageView.class);
    target.topPanelView = Utils.findRequiredView(source, R.id.item_details_top_panel, "field 'topPanelView'");
    target.headerAreaView = Utils.findRequiredViewAsType(source, R.id.item_details_top_header_area, "field 'headerAreaView'", HeaderAreaView.class);
    target.infoView = Utils.findRequiredView(source, R.id.item_details_top_info, "field 'infoView'");
    target.shareView = Utils.findRequiredView(source, R.id.item_details_top_share, "field 'shareView'");
    target.likeView = Utils.findRequiredView(source, R.id.item_details_top_like, "field 'likeView'");
    target.likersView = Utils.findRequiredViewAsType(source, R.id.item_details_top_likers, "field 'likersView'", LikersView.class);
    // The description view is bound as type a, the same type declared on the holder field.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.item_details_top_description, "field 'descriptionView'", a.class);
    // An optional lookup: a missing view makes the cast yield null instead of failing, which the
    // holder handles through its null checks on teaserView and playView.
    target.teaserView = Utils.castView(source.findViewById(R.id.item_details_top_teaser), R.id.item_details_top_teaser, "field 'teaserView'", TextView.class);
    target.playView = Utils.castView(source.findViewById(R.id.item_details_top_action_play), R.id.item_details_top_action_play, "field 'playView'", ButtonWithProgressing.class);
    // adHolderView is required here even though the holder's constructor never reads it.
    target.adHolderView = Utils.findRequiredViewAsType(source, R.id.item_detail_top_ad_holder, "field 'adHolderView'", ViewGroup.class);
    target.currentlyPlayingAreaView = Utils.findRequiredView(source, R.id.item_details_top_currently_playing_area, "field 'currentlyPlayingAreaView'");
    target.currentlyPlayingPeopleView = Utils.findRequiredViewAsType(source, R.id.item_details_top_currently_playing, "field 'currentlyPlayingPeopleView'", PreloadingRecyclerView.class);
    target.gameProgressTitleView = Utils.findRequiredView(source, R.id.item_details_top_game_progress_title, "field 'gameProgressTitleView'");
    target.gameProgressView = Utils.findRequiredViewAsType(source, R.id.item_details_top_game_progress, "field 'gameProgressView'", PlayerGameProgressView.class);
    target.rankingsHolderView = Utils.findRequiredView(source, R.id.item_details_top_rankings_holder, "field 'rankingsHolderView'");
    target.leaderboardTitleToggleView = Utils.findRequiredViewAsType(source, R.id.item_details_top_rankings_title_toggle, "field 'leaderboardTitleToggleView'", LeaderboardTitleToggleView.class);
    target.rankingsLoadingView = Utils.findRequiredView(source, R.id.item_details_top_rankings_loading, "field 'rankingsLoadingView'");
    target.rankingsView = Utils.findRequiredViewAsType(source, R.id.item_details_top_rankings, "field 'rankingsView'", RecyclerView.class);
    target.rankingsViewAllView = Utils.findRequiredView(source, R.id.item_details_top_rankings_view_all, "field 'rankingsViewAllView'");
    target.rankingsCreateProfileView = Utils.findRequiredView(source, R.id.item_details_top_rankings_create_profile, "field 'rankingsCreateProfileView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDetailsTopHolder target = this.target;
    // Calling unbind twice fails here because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeat call is rejected even if clearing is
    // interrupted.
    this.target = null;

    // Nulls every field the constructor assigned so the holder keeps no references to the views
    // after unbind.
    target.surfaceView = null;
    target.imageView = null;
    target.topPanelView = null;
    target.headerAreaView = null;
    target.infoView = null;
    target.shareView = null;
    target.likeView = null;
    target.likersView = null;
    target.descriptionView = null;
    target.teaserView = null;
    target.playView = null;
    target.adHolderView = null;
    target.currentlyPlayingAreaView = null;
    target.currentlyPlayingPeopleView = null;
    target.gameProgressTitleView = null;
    target.gameProgressView = null;
    target.rankingsHolderView = null;
    target.leaderboardTitleToggleView = null;
    target.rankingsLoadingView = null;
    target.rankingsView = null;
    target.rankingsViewAllView = null;
    target.rankingsCreateProfileView = null;
  }
}
