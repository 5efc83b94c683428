/*
 * Renders one group member in a horizontal carousel: the person's picture, a leader badge,
 * progress views while the member is only invited, and a short joined or rejected animation.
 * bindMember records the member and toggles the badge and the invited views. Only when the profile
 * id differs from the last bound member does it fetch the profile through personMapper and load
 * the image through bindPersonImage. Joined and rejected both build the same sequence on
 * joinedView or rejectedView: a background-tint highlight, then a fade after a delay.
 * resetAnimations cancels any running sequence and hides both status images first.
 * createLeaderHint uses the profile stored by the last image bind.
 */
package live.hatch.view.multiplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.base.HorizontalAlignment;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.hint.HintView;

import app.util.RxUtils;
import app.model.FileReference;
import app.multiplayer.group.GroupMember;
import app.multiplayer.group.InvitedUserProfile;
import app.linking.token.UserProfile;
import app.util.SpannableUtils;
import app.ui.animation.CallbackAnimatorListener;
import app.ui.animation.AnimatorFactory;
import app.ui.animation.ImageTintAnimations;
import app.ui.recycler.LifecycleViewHolder;
import app.ui.scroll.NotificationController;
import app.core.ui.text.StyledTypefaceSpan;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class InvitedPersonViewHolder extends LifecycleViewHolder
{
  public static final String TAG_NAME = "InvitedPersonVH";

  /**
   * With these values the full sequence lasts 300 ms of highlight, then a 2000 ms wait, then a 200
   * ms fade, for 2500 ms in all.
   */
  public static final long FADE_START_DELAY_MS = 2000L;
  public static final long HIGHLIGHT_DURATION_MS = 300L;
  public static final long FADE_DURATION_MS = 200L;

  @BindView(R.id.person_carousel_item_chat_image) public ImageView imageView;
  @BindView(R.id.person_carousel_item_chat_invited_text) public View invitedTextView;
  @BindView(R.id.person_carousel_item_chat_invited_progress) public View invitedProgressView;
  @BindView(R.id.person_carousel_item_chat_invited_progress_circle) public View invitedProgressCircleView;
  @BindView(R.id.person_carousel_item_chat_leader) public View leaderView;
  @BindView(R.id.person_carousel_item_chat_invited_joined) public ImageView joinedView;
  @BindView(R.id.person_carousel_item_chat_invited_rejected) public ImageView rejectedView;

  public final SerialSubscription imageSubscription = new SerialSubscription();
  public final SerialSubscription animationSubscription = new SerialSubscription();
  public final SerialSubscription personSubscription = new SerialSubscription();
  public final int imageSize;
  public final Func1<UserProfile, Observable<UserProfile>> personMapper;
  public final Action1<UserProfile> onClick;
  /**
   * Views shown only while the member is invited, toggled together by setViewsVisible. The list
   * holds the two progress views, plus the invited text when the layout has one.
   */
  public final Collection<View> invitedViews = new ArrayList<>(2);

  /**
   * boundMember drives isCurrentPerson. boundPerson is the profile last delivered by personMapper,
   * and it is what the click handler and the leader hint use.
   */
  public InvitedUserProfile boundMember = null;
  public UserProfile boundPerson = null;
  /**
   * The one animation allowed to run at a time. Replacing it goes through resetAnimations, so two
   * sequences never overlap.
   */
  public Animator currentAnimator = null;
  public boolean highlightPending = false;
  public boolean isLeader = false;
  public boolean extraMarginApplied = false;

  public InvitedPersonViewHolder(final View itemView,
      final Func1<UserProfile, Observable<UserProfile>> personMapper,
      final Action1<UserProfile> onClick,
      int imageSize)
  {
    super(itemView);
    this.personMapper = personMapper;
    this.imageSize = imageSize;
    ButterKnife.bind(this, itemView);

    this.onClick = onClick;

    // The invited text is optional in the layout, so it is added only when found; the two progress
    // views are required.
    if (invitedTextView != null) {
      invitedViews.add(invitedTextView);
    }
    invitedViews.add(invitedProgressView);
    invitedViews.add(invitedProgressCircleView);
  }

  private void setViewsVisible(boolean visible)
  {
    final int visibility = visible ? ViewGroup.VISIBLE : ViewGroup.GONE;
    for (final View view : invitedViews) {
      view.setVisibility(visibility);
    }
  }

  private void playJoinAnimation(final ImageView statusView)
  {
    // Cancels any running animation and hides both status images, so only the chosen image shows.
    resetAnimations();

    currentAnimator = createAnimator(statusView);
    currentAnimator.start();
  }

  private void resetAnimations()
  {
    animationSubscription.set(Subscriptions.empty());

    if (currentAnimator != null) {
      currentAnimator.cancel();
      currentAnimator = null;
    }

    // Both status images start hidden; the highlight step raises the chosen one to full alpha.
    joinedView.setAlpha(0.0f);
    rejectedView.setAlpha(0.0f);
  }

  private Animator createAnimator(final ImageView statusView)
  {
    final AnimatorSet animator = new AnimatorSet();
    // playSequentially starts each child after the previous one ends, so the fade's 2000 ms start
    // delay counts from the end of the highlight.
    animator.playSequentially(
        createHighlightAnimator(statusView),
        createFadeAnimator(statusView));

    return animator;
  }

  private void bindPersonImage(final UserProfile person)
  {
    // Stored before the image loads, so createLeaderHint and the click listener use this profile
    // even while the image is still loading.
    boundPerson = person;

    if (onClick != null) {
      itemView.setOnClickListener(v -> onClick.call(person));
    }

    // A null profile passes a null image reference to the loader instead of failing here.
    final FileReference image = person == null ? null : person.getImage();
    imageSubscription.set(presenter.subscribeObservableAction(HatchApplication.getGlobalImageLoader().loadSourceSized(
        imageView,
        image,
        IImageLoadService.Mode.FILL_CENTER,
        imageSize), RxUtils.noopAction1()));
  }

  private boolean isCurrentPerson(final String personId)
  {
    // Returns false before any member is bound. personId must be non-null; bindMember checks this
    // before calling.
    return boundMember != null && personId.equals(boundMember.getProfileId());
  }

  private Animator createHighlightAnimator(final ImageView statusView)
  {
    // These side effects run when the animator is built, not when it starts: building it hides the
    // invited views and makes the status image fully opaque.
    setViewsVisible(false);
    statusView.setAlpha(1.0f);

    final int originalColor = statusView.getContext().getColor(R.color.group_join_highlight);
    // The tint runs from the highlight colour to the same colour with alpha 0, so it fades out
    // while keeping its hue.
    final int targetColor = androidx.core.graphics.ColorUtils.setAlphaComponent(originalColor, 0);

    final Animator animator = ImageTintAnimations.animateBackgroundTint(statusView,
        originalColor,
        targetColor);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(HIGHLIGHT_DURATION_MS);

    return animator;
  }

  private Animator createFadeAnimator(final View statusView)
  {
    final ValueAnimator animator = AnimatorFactory.alpha(statusView, 1.0f, 0.0f);
    animator.setStartDelay(FADE_START_DELAY_MS);
    animator.setDuration(FADE_DURATION_MS);
    animator.setInterpolator(new AccelerateInterpolator());
    // The callback sets alpha to 0, leaving the status image hidden after the fade.
    animator.addListener(new CallbackAnimatorListener(() -> statusView.setAlpha(0.0f)));

    return animator;
  }

  /**
   * Returns the rejected animation without starting it, together with its total length so a caller
   * can schedule work after it. Any running animation is reset first. Example: 300 + 200 + 2000
   * gives 2500 ms.
   */
  public Pair<Animator, Long> getRejectedAnimation()
  {
    boolean withHighlight = highlightPending;
    resetAnimations();

    final long duration = HIGHLIGHT_DURATION_MS + FADE_DURATION_MS + FADE_START_DELAY_MS;
    return new Pair<>(createAnimator(rejectedView), duration);
  }

  /**
   * Returns early when the requested state already holds, so layout params are rewritten only on a
   * change. The cast requires the item view's layout params to be MarginLayoutParams.
   */
  public void setExtraMargin(boolean applied)
  {
    if (extraMarginApplied == applied) {
      return;
    }

    extraMarginApplied = applied;
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
    int margin = applied
        ? itemView.getResources().getDimensionPixelOffset(R.dimen.group_member_animation_fix_padding)
        : 0;
    layoutParams.setMarginStart(margin);
    itemView.setLayoutParams(layoutParams);
  }

  /**
   * Returns null when no profile has been bound yet. The user's own entry gets a fixed text; for
   * anyone else the nick is formatted into the message.
   */
  public NotificationController createLeaderHint(final ConstraintLayout hintOverlayLayout)
  {
    final UserProfile person = boundPerson;
    if (person == null) {
      return null;
    }

    final Context context = itemView.getContext();
    final CharSequence text;
    if (person.resolveRelationshipStatus() == RelationshipStatus.SELF) {
      text = context.getString(R.string.multiplayer_expanded_hint_group_leader_you);
    } else {
      final String message = context.getString(R.string.multiplayer_expanded_hint_group_leader);
      final Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);
      // the leader's nick is shown in the bold typeface
      text = SpannableUtils.format(message, null, Collections.singletonList(
          SpannableUtils.SpanBuilder.create(person.getNick(), () -> new StyledTypefaceSpan(typeface), null)));
    }

    return HintView.showAligned(hintOverlayLayout,
        imageView,
        text,
        R.layout.popup_hint_above_sequential_left_below,
        R.id.popup_hint_triangle,
        HorizontalAlignment.START,
        0,
        false,
        hintOverlayLayout,
        false);
  }

  public void showJoined()
  {
    playJoinAnimation(joinedView);
  }

  public void markHighlightPending()
  {
    highlightPending = true;
  }

  /**
   * The member is stored as the item view's tag. The leader badge and invited views update on
   * every bind. The profile is fetched and the image reloaded only for a different, non-null
   * profile id, so a rebind of the same member keeps its picture and any running animation.
   */
  public void bindMember(final InvitedUserProfile member)
  {
    itemView.setTag(member);
    final GroupMember groupMember = member.getGroupMember();
    final String personId = groupMember.getUserProfileId();
    final boolean isLeader = member.getGroupMember().getRole() == GroupMemberRole.LEADER;

    leaderView.setVisibility(isLeader ? View.VISIBLE : View.GONE);
    // A null id skips the fetch entirely and leaves the previous picture in place.
    if (personId != null && !isCurrentPerson(personId)) {
      resetAnimations();
      personSubscription.set(presenter.subscribeObservableAction(
          personMapper.call(groupMember.getUserProfile()),
          this::bindPersonImage));
    }

    final boolean isInvited = member.isInvited();
    setViewsVisible(isInvited);
    this.isLeader = isLeader;
    // Stored last, so isCurrentPerson above compared against the previous member.
    this.boundMember = member;
  }
}
