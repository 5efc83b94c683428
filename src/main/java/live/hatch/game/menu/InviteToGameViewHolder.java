/*
 * A list row that offers to invite a player to the current game, showing the player's image, a
 * two-line nick and activity status, and an invite button. bindInvite wires the row click, starts
 * the image load and subscribes to the player's status stream, and each new status redraws the
 * text. The SerialSubscription holds one status subscription per row, so rebinding the holder to
 * another player unsubscribes the previous player's stream rather than adding a second one.
 */
package live.hatch.game.menu;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.linking.token.UserProfile;
import app.game.players.PlayerEntry;
import app.util.RxUtils;
import q.a.v3.paging.PagedViewHolder;
import app.ui.recycler.RelativeTimeFormat;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class InviteToGameViewHolder extends PagedViewHolder {
  @BindView(R.id.people_list_row_invite_to_game_image) public ImageView imageView;
  @BindView(R.id.people_list_row_invite_to_game_name_and_status) public TextView nameAndStatusView;
  @BindView(R.id.people_list_row_invite_to_game_invite) public TextView inviteView;

  public final SerialSubscription subscription = new SerialSubscription();
  public final Action1<PlayerEntry> onInviteClick;

  public InviteToGameViewHolder (ViewGroup parent, LayoutInflater inflater,
                                 Action1<PlayerEntry> onInviteClick) {
    super(inflater.inflate(R.layout.people_list_row_invite_to_game, parent, false));
    this.onInviteClick = onInviteClick;
    ButterKnife.bind(this, itemView);
  }

  private void bindNameAndStatus (UserProfile profile, String statusText, boolean isOnline) {
    String nick = profile.getNick();

    // Without a nick nothing is drawn, so the row keeps whatever text it last showed.
    if (nick == null) {
      return;
    }

    String nameAndStatus = nick + "\n" + statusText;

    CharSequence nameAndStatusSpanned = nameAndStatus;

    if (isOnline) {
      SpannableString spannableString = new SpannableString(nameAndStatusSpanned);
      int onlineColor = nameAndStatusView.getContext().getColor(R.color.fg_text_content_color);

      // The colour span starts one character past the nick to skip the newline, so only the status
      // line is coloured. For nick "Ana" and status "5m" the text is "Ana\n5m" and the span covers
      // indices 4 to 6.
      spannableString.setSpan(
          new ForegroundColorSpan(onlineColor),
          nick.length() + 1,
          nameAndStatus.length(), 0);

      nameAndStatusSpanned = spannableString;
    }

    String debugMessage = "Set text: " + nameAndStatusSpanned + " in: " + Thread.currentThread().getName();
    nameAndStatusView.setText(nameAndStatusSpanned);
  }

  private void subscribeNameAndStatus (UserProfile profile) {
    subscription.set(presenter.subscribeObservableAction(
        RelativeTimeFormat.observeActivityAge(profile, itemView.getContext()),
        statusPair -> bindNameAndStatus(profile, statusPair.first, statusPair.second)));
  }

  public void bindInvite (PlayerEntry player, boolean showInvite) {
    // A tap anywhere on the row, not just on the invite button, passes this player to the
    // callback.
    itemView.setOnClickListener(view -> onInviteClick.call(player));

    final UserProfile profile = player.getPlayer();

    presenter.attachObservable(
        HatchApplication.getGlobalImageLoader()
            .loadSourceSized(imageView, profile.getImage(), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_40dp),
        RxUtils.noopAction1());

    subscribeNameAndStatus(profile);

    if (!showInvite) {
      inviteView.setVisibility(View.GONE);
    } else {
      inviteView.setVisibility(View.VISIBLE);

      // NONE and REFUSED offer a fresh invite, INVITED shows a disabled pending label, and
      // ACCEPTED turns the button into a kick. Any status not listed leaves the button's text and
      // enabled state as they were last bound.
      switch (player.getStatus()) {
        case NONE:
        case REFUSED:
          inviteView.setEnabled(true);
          inviteView.setText(R.string.game_menu_multiplayer_shared_single_player_invite);
          break;

        case INVITED:
          inviteView.setEnabled(false);
          inviteView.setText(R.string.game_menu_shared_play_find_and_invite_invited);
          break;

        case ACCEPTED:
          inviteView.setEnabled(true);
          inviteView.setText(R.string.game_menu_shared_play_find_and_invite_kick);
          break;
      }
    }
  }
}
