/*
 * Renders one row of a people list for inviting users to a group: a picture, the nick, a
 * last-activity text and an action button that invites, cancels an invite or shows that the person
 * accepted. bindPerson passes the given profile through personMapper and renders each profile the
 * resulting observable emits, so a row can update in place as newer data arrives. renderPerson
 * compares each new profile with boundPerson and boundAction, so it skips re-setting the name,
 * status and button when nothing relevant changed, then stores both for the next comparison. Each
 * asynchronous piece lives in its own SerialSubscription, so a later bind replaces the earlier
 * work.
 */
package live.hatch.view.multiplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Objects;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.multiplayer.GroupPersonAction;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IImageLoadService;

import app.util.RxUtils;
import app.linking.token.UserProfile;
import app.ui.recycler.RelativeTimeFormat;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class InviteToGroupPersonViewHolder extends PagedViewHolder
{
  public static final String TAG = "InviToGroupPersVH";

  @BindView(R.id.people_list_row_multiplayer_invite_image) public ImageView imageView;
  @BindView(R.id.people_list_row_multiplayer_invite_online_status) public View onlineStatusView;
  @BindView(R.id.people_list_row_multiplayer_invite_name) public TextView nameView;
  @BindView(R.id.people_list_row_multiplayer_invite_status) public TextView statusView;
  @BindView(R.id.people_list_row_multiplayer_invite_action) public TextView actionView;

  /**
   * Setting a new subscription into any of these unsubscribes the one it held before. A rebind of
   * a recycled row therefore drops the earlier fetch, image load, status updates or action work
   * instead of letting them write into the row.
   */
  public final SerialSubscription fetchSubscription = new SerialSubscription();
  public final SerialSubscription imageSubscription = new SerialSubscription();
  public final SerialSubscription statusSubscription = new SerialSubscription();
  public final SerialSubscription actionSubscription = new SerialSubscription();
  public final Action1<UserProfile> onInvite;
  public final Action1<UserProfile> onCancelInvite;
  public final Func1<UserProfile, Observable<UserProfile>> personMapper;
  /**
   * State of the last render. Both are null until the first profile arrives, so every section
   * renders on the first pass.
   */
  public UserProfile boundPerson = null;
  public GroupPersonAction boundAction = null;

  public InviteToGroupPersonViewHolder(LayoutInflater layoutInflater,
      ViewGroup parent,
      Action1<UserProfile> onInvite,
      Action1<UserProfile> onCancelInvite,
      Func1<UserProfile, Observable<UserProfile>> personMapper)
  {
    super(layoutInflater.inflate(R.layout.people_list_row_multiplayer_invite, parent, false));
    this.onInvite = onInvite;
    this.onCancelInvite = onCancelInvite;
    this.personMapper = personMapper;

    ButterKnife.bind(this, itemView);
  }

  private void showCancelAction(final UserProfile person)
  {
    actionView.setText(R.string.multiplayer_invite_to_party_action_cancel);
  }

  private void renderPerson(final UserProfile person, final GroupPersonAction action)
  {
    // Unlike the other sections, the image is requested on every emission, and each request
    // replaces any load still running for this row.
    imageSubscription.set(presenter.subscribeObservableAction(HatchApplication.getGlobalImageLoader().loadSourceSized(
        imageView,
        person.getImage(),
        IImageLoadService.Mode.FILL_CENTER,
        R.drawable.ic_profile_placeholder_50dp), RxUtils.noopAction1()));

    // The text is set only when the nick differs from the last rendered one; Objects.equals also
    // handles a null nick on either side.
    if (boundPerson == null || !Objects.equals(boundPerson.getNick(), person.getNick())) {
      nameView.setText(person.getNick());
    }
    // A new activity-age subscription starts only when the active-at time changed; otherwise the
    // running one keeps updating statusView. The first element of each emitted pair is the text
    // shown.
    if (boundPerson == null || !Objects.equals(boundPerson.getActiveAt(), person.getActiveAt()))
    {
      statusSubscription.set(presenter.subscribeObservableAction(
          RelativeTimeFormat.observeActivityAge(person, itemView.getContext()),
          statusPair -> statusView.setText(statusPair.first)));
    }

    // omit action button of self
    final GroupPersonAction actualAction = person.resolveRelationshipStatus() != RelationshipStatus.SELF ? action : null;

    // The button is rebuilt when the person's id or the resolved action differs from the last
    // render. Example: the same person going from INVITE to CANCEL_INVITE changes boundAction, so
    // the text and the click listener switch to cancelling.
    if (boundPerson == null
        || !Objects.equals(boundPerson.getId(), person.getId())
        || boundAction != actualAction)
    {
      actionSubscription.set(Subscriptions.empty());
      if (actualAction == null) {
        actionView.setVisibility(View.GONE);
      } else {
        actionView.setVisibility(View.VISIBLE);
        switch (actualAction) {

          case INVITE:
            actionView.setText(R.string.multiplayer_invite_to_party_action_invite);
            actionView.setOnClickListener(v -> onInvite.call(person));
            break;

          case CANCEL_INVITE:
            showCancelAction(person);
            actionView.setOnClickListener(v -> onCancelInvite.call(person));
            break;

          case IN_PARTY:
            actionView.setText(R.string.multiplayer_invite_to_party_action_accepted);
            // Clearing the listener makes taps on an accepted member do nothing.
            actionView.setOnClickListener(null);
            break;
        }
      }
    }

    // Recorded only after all the comparisons above, so those comparisons see the previous
    // render's values.
    boundPerson = person;
    boundAction = actualAction;
  }

  public void bindPerson(UserProfile person, GroupPersonAction actionStatus)
  {
    // The mapper's output, not the given profile, is what gets rendered, and actionStatus stays
    // fixed for every emission of this bind. A new bind cancels the previous mapping.
    fetchSubscription.set(presenter.subscribeObservableAction(
        personMapper.call(person),
        p -> renderPerson(p, actionStatus)));
  }
}
