/*
 * Draws one cell of a four-column people row, in one of two modes: a person avatar with a status
 * icon, or an inflated add button placed in the alternate container. The constructor binds the
 * views and builds the person holder, so the views can be used only after construction. The start,
 * stop, pause, resume and destroy calls are passed on to that holder. showAddButton and bindPerson
 * each empty the alternate container first, so switching a recycled cell between modes never
 * leaves an old add button behind.
 */
package live.hatch.game.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.view.itemdetails.PersonCarouselViewHolder;

import app.rx.ResumableComponent;
import app.linking.token.UserProfile;
import app.game.players.PlayerEntry;

import rx.functions.Action0;
import rx.functions.Action2;

public class MultiRowColumn implements ResumableComponent {

  @BindView(R.id.people_multi_row_item_content) public View contentView;
  @BindView(R.id.people_multi_row_item_alternate_content) public ViewGroup alternateContentView;
  @BindView(R.id.people_multi_row_item_status) public ImageView statusView;
  @BindView(R.id.people_multi_row_item_person) public View personView;

  public final View rootView;
  public final PersonCarouselViewHolder<UserProfile> personHolder;

  /**
   * Binding must come first: personView is null until ButterKnife.bind has run, and the holder
   * below wraps it.
   */
  public MultiRowColumn(View rootView) {
    this.rootView = rootView;
    ButterKnife.bind(this, rootView);

    personHolder = new PersonCarouselViewHolder<>(personView, null);
    personHolder.setImageTint(ContextCompat.getColor(rootView.getContext(), R.color.people_carousel_overlay_color));
  }

  @Override public void onStart() {
    personHolder.onStart();
  }

  @Override public void destroy() {
    personHolder.destroy();
  }

  @Override public void onStop() {
    personHolder.onStop();
  }

  /**
   * Repeated calls don't stack buttons, because the container is emptied before each inflate. The
   * button is inflated with attachToRoot false and then added by hand.
   */
  public void showAddButton(final Action0 onAddClick) {
    alternateContentView.removeAllViews();
    final View addButton = LayoutInflater.from(rootView.getContext())
        .inflate(R.layout.people_multi_row_item_add, alternateContentView, false);
    addButton.setOnClickListener(v -> onAddClick.call());
    alternateContentView.addView(addButton);
    contentView.setVisibility(View.GONE);
    alternateContentView.setVisibility(View.VISIBLE);
  }

  /**
   * A null entry hides the content and removes the click listener, leaving an empty cell.
   * Switching on a null status would throw NullPointerException.
   */
  public void bindPerson(PlayerEntry entry, Action2<PlayerEntry, View> onClick) {
    alternateContentView.removeAllViews();
    contentView.setVisibility(View.VISIBLE);
    alternateContentView.setVisibility(View.GONE);

    if (entry == null) {
      contentView.setVisibility(View.GONE);
      personView.setOnClickListener(null);
      return;
    } else {
      contentView.setVisibility(View.VISIBLE);
    }

    // Zero stays as the "no icon" sentinel for NONE. For example, ACCEPTED with isFavorite true
    // picks the game-pad icon, and false picks the eye icon.
    int statusImageRes = 0;
    switch (entry.getStatus()) {
      case INVITED:
        statusImageRes = R.drawable.ic_check_black_14dp;
        break;
      case REFUSED:
        statusImageRes = R.drawable.ic_close_black_14dp;
        break;
      case ACCEPTED:
        statusImageRes = entry.isFavorite()
            ? R.drawable.ic_videogame_asset_black_14dp
            : R.drawable.ic_remove_red_eye_black_14dp;
        break;
    }

    // Hiding the view rather than setting resource 0 keeps an icon from an earlier binding out of
    // a recycled cell.
    if (statusImageRes == 0) {
      statusView.setVisibility(View.GONE);
    } else {
      statusView.setVisibility(View.VISIBLE);
      statusView.setImageResource(statusImageRes);
    }

    personHolder.bindItem(entry.getPlayer(), entry.getPlayer());

    // The listener captures this entry. A null onClick is allowed, because clearColumns passes
    // null.
    personView.setOnClickListener(v -> {
      if (onClick != null) onClick.call(entry, personView);
    });
  }

  @Override public void onPause() {
    personHolder.onPause();
  }

  @Override public void onResume() {
    personHolder.onResume();
  }

}
