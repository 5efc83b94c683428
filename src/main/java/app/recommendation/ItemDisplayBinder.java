/*
 * Binds one recommended item's data into a card view: name, teaser or testimonial, poster image,
 * optional preview video, availability status, overlay tint, play button and award badges. The
 * public bind method looks up child views by id and picks cover art, taking the primary region
 * first and the fallback second. It then calls the individual binders in a fixed order. State
 * persists across calls on one instance: each serial subscription replaces the previous item's
 * work, the video player is created once and reused, and any poster fade is cancelled before a new
 * load. Subscriptions and the player are tied to the DestructionContext passed to the constructor.
 */
package app.recommendation;

import android.animation.Animator;
import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.DebugFlags;
import app.rx.DestructionContext;
import app.model.ArgbColor;
import app.model.ItemCallbacks;
import app.model.PreviewSource;
import app.catalog.model.Award;
import app.catalog.model.Testimonial;
import app.presenter.MediaSourceProvider;
import app.util.SpannableUtils;
import app.util.DeviceInfo;
import app.util.StaffPicks;
import app.util.UriUtil;
import app.ui.animation.AnimatorFactory;
import app.ui.animation.ViewShakeAnimation;
import app.hatch.feed.VideoListPlayer;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.ButtonWithProgressing;
import live.hatch.view.showroom.ItemBadgeView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

import static android.graphics.PorterDuff.Mode.SRC_IN;
import static android.text.style.DynamicDrawableSpan.ALIGN_BASELINE;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Locale.getDefault;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static live.hatch.data.ContentReference.MediaType.IMAGE;
import static live.hatch.data.ContentReference.MediaType.VIDEO;
import static live.hatch.data.item.ItemDetails.Type.GAME;
import static live.hatch.service.IImageLoadService.Mode.FILL_CENTER;

public class ItemDisplayBinder {

  public static final String TAG = "ItemDisplay";

  public static final long FADE_DURATION_MS = 300L;
  public static final long VIDEO_START_DELAY_MS = 1000L;

  public static final long WIGGLE_DURATION_MS = 300L;
  public static final float WIGGLE_AMPLITUDE = 10.0F;

  /**
   * Maps lower-cased publisher names to inline icon drawables for testimonials; a publisher with
   * no entry gets no icon.
   */
  public static final Map<String, Integer> BADGE_ICONS = new HashMap<>(1);
  static {
    BADGE_ICONS.put("ign", R.drawable.ic_ign);
  }

  public final MediaSourceProvider videoConfig;

  /**
   * Setting either serial subscription unsubscribes the one it replaces, so a reused view never
   * keeps the previous item's processing state or a pending video start.
   */
  public final SerialSubscription processingSubscription = new SerialSubscription();
  public final SerialSubscription videoSubscription = new SerialSubscription();
  public final DestructionContext subscriber;

  /**
   * Optional source of a live processing flag per item; while null, the play button's progress
   * state is driven only by its own click handling.
   */
  public Func1<ItemDetails, Observable<Boolean>> stateMapper = null;
  public VideoListPlayer videoPlayer = null;
  /**
   * The fade currently running on the poster image, kept so a later load or fade can cancel it and
   * restore full opacity.
   */
  public Animator imageAnimator = null;

  public ItemDisplayBinder(final DestructionContext subscriber, final MediaSourceProvider videoConfig) {
    this.subscriber = subscriber;
    this.videoConfig = videoConfig;
  }

  /**
   * Only the first testimonial is read, so the list must be non-empty. The quoted template is
   * filled with three spans: the text, a single space carrying the publisher's icon (an empty
   * string when there is none), and the publisher name in the highlight color. A missing text or
   * publisher clears the view instead.
   */
  public static void bindTestimonial(final List<Testimonial> testimonials, final TextView testimonialText) {
    final Testimonial testimonial = testimonials.get(0);
    if ((testimonial.getText() != null) && (testimonial.getPublisher() != null)) {
      final Context context = testimonialText.getContext();
      final String quoted = context.getString(R.string.item_testimonial_quoted);
      final Integer badgeResource = BADGE_ICONS.get(testimonial.getPublisher().toLowerCase(getDefault()));
      final int primaryYellow = context.getColor(R.color.fg_highlight_bright);

      SpannableUtils.SpanBuilder builder = null;
      final List<SpannableUtils.SpanBuilder> specs = Arrays.asList(
          builder.create(testimonial.getText(), ResetCallback.INSTANCE, null),
          builder.create(
              badgeResource == null ? "" : " ",
              () -> badgeResource == null ? null : new ImageSpan(context, badgeResource, ALIGN_BASELINE),
                  null),
          builder.create(testimonial.getPublisher(), () -> new ForegroundColorSpan(primaryYellow), null));
      testimonialText.setText(SpannableUtils.format(quoted, null, specs));
    } else {
      testimonialText.setText(null);
    }
  }

  /**
   * Each view is optional in the layout and skipped when absent. The award badge shows the first
   * regular award's name, and the staff-pick marker appears when any staff-pick award exists; a
   * null item passes null awards to both lookups.
   */
  public static void bindBadges(final ItemDetails item, final View container) {
    final ItemBadgeView awardBadge = (ItemBadgeView) container.findViewById(R.id.recommended_item_badge);
    final View staffPickView = container.findViewById(R.id.recommended_item_staff_pick);
    final List<Award> awards = item == null ? null : item.getAwards();
    final Award staffPick = StaffPicks.firstStaffPick(awards);
    final Award regularAward = StaffPicks.firstRegular(awards);

    if (awardBadge != null) {
      if (regularAward == null) {
        awardBadge.setVisibility(GONE);
      }
      else {
        awardBadge.setVisibility(VISIBLE);
        awardBadge.setAwardText(regularAward.getName());
      }
    }
    if (staffPickView != null) {
      staffPickView.setVisibility(staffPick != null ? VISIBLE : GONE);
    }
  }

  public static void bindContentDescription(final ItemDetails item, final View imageContainer) {
    final String name = item == null ? null : item.getName();
    imageContainer.setContentDescription(name);
  }

  /**
   * A tint is applied only when there is no primary-region art and the room supplies a main color.
   * Coming-soon items use the fixed coming-soon overlay color instead of the room color. Without a
   * tint, the overlay stays visible on TV devices and is hidden elsewhere.
   */
  private void bindOverlay(final ItemDetails item, final View imageContainer, final RoomContext room, final ImageView imageView, final boolean foundArt) {
    final boolean comingSoon = item != null && item.isComingSoon();
    final ArgbColor color = item != null && room != null && !foundArt ? room.getRoom().getMainColor() : null;
    if (color != null) {
      imageView.setColorFilter(comingSoon ? ContextCompat.getColor(imageContainer.getContext(), R.color.coming_soon_item_overlay_color) : color.getColorValue(), SRC_IN);
      imageView.setVisibility(VISIBLE);
    }
    else if (DeviceInfo.isTv(imageContainer.getContext())) {
      imageView.setVisibility(VISIBLE);
    }
    else {
      imageView.setVisibility(GONE);
    }
  }

  /**
   * Returns early without changing anything when the room has no callbacks or the layout has no
   * play button. On click, the first matching case wins: a subscription-locked item clears state,
   * then a forbidden item or sign-in-required room unloads, and otherwise the button shows
   * progress until the load's completion callback clears it.
   */
  private void bindPlayButton(final ItemDetails item, final View container, final RoomContext roomContext) {
    final ItemCallbacks callbacks = roomContext.getAdTracker();
    if (callbacks == null) {
      return;
    }
    final ButtonWithProgressing playButton = (ButtonWithProgressing) container.findViewById(R.id.recommended_item_play);
    if (playButton == null) {
      return;
    }
    final boolean locked;
    if (item == null) {
      playButton.setVisibility(GONE);
      playButton.setOnClickListener(null);
    }
    else {
      playButton.setVisibility(VISIBLE);
      locked = item.isSubscriptionRequired();
      playButton.setActivated(!locked);
      final boolean forbidden = item.isForbidden() || roomContext.getRoom().isSignInRequired();
      playButton.setOnClickListener(ignored -> {
            if (locked) {
              callbacks.clearState();
            }
            else if (forbidden) {
              callbacks.unload();
            }
            else {
              playButton.setProcessing(true);
              callbacks.loadItem(item, () -> playButton.setProcessing(false));
            }
          });
    }

    // The mapper is read once, so the subscription below matches the mapper present at bind time
    // even if it is replaced later.
    final Func1<ItemDetails, Observable<Boolean>> stateMapper = this.stateMapper;
    if (stateMapper == null || item == null) {
      processingSubscription.set(Subscriptions.empty());
    }
    else {
      // Starting with FALSE resets the button to not-processing immediately, rather than leaving
      // the previous item's state until the mapper first emits.
      final Observable<Boolean> callback = stateMapper.call(item).startWith(Boolean.FALSE);
      processingSubscription.set(subscriber.subscribeObservableAction(callback, playButton::setProcessing));
    }
  }

  /**
   * Alpha is reset only when an animation was running, because a cancelled fade can leave the
   * image partly transparent.
   */
  private void cancelImageAnimation(final ImageView imageView) {
    if (imageAnimator != null) {
      imageAnimator.cancel();
      imageAnimator = null;
      imageView.setAlpha(1.0f);
    }
  }

  /**
   * For a null item the texts are cleared and the font is left as is. Otherwise the name is blank
   * when primary-region art was found or the item hides names, and upper-cased otherwise. Teaser
   * precedence is testimonial first; then hidden when the item has awards or primary art; then the
   * plain teaser text. A debug flag skips the teaser entirely, and the room block's font, when
   * present, applies to both views.
   */
  public static void bindNameAndTeaser(final ItemDetails item, final RoomContext roomContext, final ExtendedTextView itemName, final ExtendedTextView itemTeaser, final boolean foundArt) {
    if (item == null) {
      itemName.setText(null);
      if (itemTeaser != null) {
        itemTeaser.setText(null);
      }
    }
    else {
      final String actualName = foundArt || item.isHideNameInRooms() ? "" : item.getName();
      itemName.setText(actualName == null ? actualName : actualName.toUpperCase(getDefault()));
      if ((itemTeaser != null) && !DebugFlags.hideTeasers()) {
        itemTeaser.setVisibility(VISIBLE);
        if (item.hasTestimonials()) {
          bindTestimonial(item.getTestimonials(), itemTeaser);
        }
        else if (item.hasAwards() || foundArt) {
          itemTeaser.setVisibility(GONE);
        }
        else {
          bindTeaser(item, itemTeaser);
        }
      }
      final BlockId font = roomContext.getBlock();
      if (font != null && font.getValue() != null) {
        itemName.setFontName(font.getValue());
        if (itemTeaser != null) {
          itemTeaser.setFontName(font.getValue());
        }
      }
    }
  }

  /**
   * The first matching condition wins: coming soon, then a room requiring sign-in, then a required
   * subscription. Each shows its message and sets temporary text colors; otherwise the status is
   * hidden and colors are restored. The player-count badge shows only when the maximum exceeds
   * one. For example, 2 and 4 use the range string, while 4 and 4 use the single-count string.
   */
  private void bindStatus(final ItemDetails item, final RoomContext room, final TextView statusIndicator, final ImageView posterArt, final ExtendedTextView itemName, final ExtendedTextView teaser, final View playerCountBadge) {
    final boolean comingSoon = item != null && item.isComingSoon();
    final boolean forbidden = room != null && room.getRoom().isSignInRequired();
    final boolean requiredSubscription = item != null && item.isSubscriptionRequired();
    if (comingSoon) {
      applyUnavailableState(posterArt, itemName, teaser, statusIndicator, R.string.item_coming_soon);
    }
    else if (forbidden) {
      applyUnavailableState(posterArt, itemName, teaser, statusIndicator, R.string.anonymous_user_sign_in_required_item_title);
    }
    else if (requiredSubscription) {
      applyUnavailableState(posterArt, itemName, teaser, statusIndicator, R.string.item_subscription_required);
    }
    else {
      if (statusIndicator != null) {
        statusIndicator.setVisibility(GONE);
      }
      itemName.restoreTextColor();
      if (teaser != null) {
        teaser.restoreTextColor();
      }
    }

    if (playerCountBadge != null) {
      final int maxPlayers = item == null ? 0 : item.getMaxContentCount();
      if (maxPlayers > 1) {
        playerCountBadge.setVisibility(VISIBLE);
        final TextView playerCountTextView = (TextView) playerCountBadge.findViewById(R.id.game_player_count_text);
        if (playerCountTextView != null) {
          final Context context = playerCountBadge.getContext();
          final int minPlayerCount = item.getContentCount();
          playerCountTextView.setText(maxPlayers == minPlayerCount
              ? MessageFormat.format(context.getString(R.string.multiplayer_item_tag_multiplayer_player_count), maxPlayers)
              : MessageFormat.format(context.getResources().getString(R.string.multiplayer_item_tag_multiplayer_player_count_range), minPlayerCount, maxPlayers));
        }
      }
      else {
        playerCountBadge.setVisibility(GONE);
      }
    }
  }

  /**
   * The primary region wins when it has image art; a null primary region goes straight to the
   * fallback. The item must be non-null.
   */
  public static ContentReference findImageReference(final ItemDetails item, final String primaryRegion, final String fallbackRegion) {
    final ContentReference colorArt = primaryRegion == null ? null : item.findFirstArt(primaryRegion, IMAGE, null);
    return colorArt == null ? item.findFirstArt(fallbackRegion, IMAGE, null) : colorArt;
  }

  /**
   * A false argument starts a 300 ms accelerating fade from opaque to transparent, stored in
   * imageAnimator so a later call can cancel it. A true argument cancels any fade and only makes
   * the image visible. The video player's playing callback drives this.
   */
  private void fadeImage(final ImageView art, final boolean artAvailable) {
    cancelImageAnimation(art);
    if (!artAvailable) {
      final Animator fade = (imageAnimator = AnimatorFactory.alpha(art, 1, 0));
      fade.setDuration(FADE_DURATION_MS);
      fade.setInterpolator(new AccelerateInterpolator());
      fade.start();
    }
    else {
      art.setVisibility(VISIBLE);
    }
  }

  /**
   * Colors are set as temporary so that restoreTextColor in the normal branch of bindStatus can
   * revert them when the view is rebound.
   */
  private void applyUnavailableState(final ImageView art, final ExtendedTextView name, final ExtendedTextView teaser, final TextView status, final int message) {
    final Context context = art.getContext();
    if (status != null) {
      status.setVisibility(VISIBLE);
      status.setText(message);
    }
    name.setTemporaryTextColor(ContextCompat.getColor(context, R.color.coming_soon_name_color));
    if (teaser != null) {
      teaser.setTemporaryTextColor(context.getColor(R.color.coming_soon_teaser_color));
    }
  }

  /**
   * A null, empty or whitespace-only teaser makes the view INVISIBLE, which keeps its layout
   * space. This differs from GONE, which is used when awards or art hide the teaser.
   */
  public static void bindTeaser(final ItemDetails item, final ExtendedTextView teaser) {
    final String teaserText = item.isHideNameInRooms() ? null : item.getTeaserText();
    if (teaserText != null && !teaserText.trim().isEmpty()) {
      teaser.setText(teaserText);
      teaser.setVisibility(VISIBLE);
    }
    else {
      teaser.setVisibility(INVISIBLE);
    }
  }

  /**
   * The container is tagged with the item id, or null, so callers can match views to items.
   * foundArt is true only when the primary region produced image art. It changes the name, teaser
   * and overlay handling, while video lookup tries both regions independently.
   */
  public void bind(final ItemDetails item, final View container, final RoomContext room, final TextView statusIndicator, final SerialSubscription loadArtwork, final String primaryRegion, final String fallbackRegion) {
    container.setTag(item == null ? null : item.getId());
    container.setVisibility(VISIBLE);

    final ContentReference coverArt;
    final boolean foundArt;
    final TextureView video = (TextureView) container.findViewById(R.id.recommended_item_video_surface);
    final ImageView posterArt = (ImageView) container.findViewById(R.id.recommended_item_image);
    final ExtendedTextView itemName = (ExtendedTextView) container.findViewById(R.id.recommended_item_name);
    final ExtendedTextView teaser = (ExtendedTextView) container.findViewById(R.id.recommended_item_teaser);
    final ImageView imageOverlay = (ImageView) container.findViewById(R.id.recommended_item_overlay);
    if (item == null) {
      coverArt = null;
      foundArt = false;
    }
    else {
      final ContentReference colorArt = primaryRegion == null ? null : item.findFirstArt(primaryRegion, IMAGE, null);
      if (colorArt == null) {
        coverArt = item.findFirstArt(fallbackRegion, IMAGE, null);
        foundArt = false;
      }
      else {
        coverArt = colorArt;
        foundArt = true;
      }
    }

    bindNameAndTeaser(item, room, itemName, teaser, foundArt);
    // Video candidates are tried in order: primary then fallback, or only the fallback when there
    // is no primary region.
    bindVideoCandidates(item, primaryRegion == null ? Collections.singletonList(fallbackRegion) : Arrays.asList(primaryRegion, fallbackRegion), video, posterArt);
    loadImageReference(posterArt, coverArt, loadArtwork);
    bindStatus(item, room, statusIndicator, posterArt, itemName, teaser, container.findViewById(R.id.recommended_item_player_count));
    bindOverlay(item, container, room, imageOverlay, foundArt);
    bindPlayButton(item, container, room);
    bindBadges(item, container);
    bindContentDescription(item, container);
  }

  /**
   * Shows a placeholder while loading and ignores the result; setting loadArtwork cancels any
   * earlier load tracked in the same slot.
   */
  public void loadImageUrl(final ImageView posterArt, final String url, final SerialSubscription loadArtwork) {
    final Observable<?> loader = HatchApplication.getGlobalImageLoader().loadUriWithSize(posterArt, UriUtil.parseUri(url), FILL_CENTER, R.drawable.ic_crop_original_placeholder_55dp);
    loadArtwork.set(subscriber.subscribeObservableAction(loader, result -> {}));
  }

  public void loadImageReference(final ImageView posterArt, final PreviewSource coverArt, final SerialSubscription loadArtwork) {
    // A pending fade is cancelled first, so the newly loaded image is not faded out by the
    // previous item's animation.
    cancelImageAnimation(posterArt);
    final Observable<?> loader = HatchApplication.getGlobalImageLoader().loadSourceSized(posterArt, coverArt, FILL_CENTER, R.drawable.ic_crop_original_placeholder_55dp);
    loadArtwork.set(subscriber.subscribeObservableAction(loader, result -> {}));
  }

  /**
   * Any pending delayed start is dropped first. Playback starts only when a frame, a URL and a
   * video config all exist. Otherwise the existing player's URI is cleared and the frame is made
   * invisible, leaving the poster image in view.
   */
  public void bindVideoReference(final PreviewSource video, final TextureView frame, final ImageView quiescentImage) {
    videoSubscription.set(Subscriptions.empty());
    boolean started = false;
    if (frame != null) {
      final String uri = video == null ? null : video.getUrl();
      if (uri != null && videoConfig != null) {
        startVideo(frame, quiescentImage, uri);
        started = true;
      }
    }
    if (!started) {
      if (videoPlayer != null) {
        videoPlayer.setUri(null);
      }
      if (frame != null) {
        frame.setVisibility(INVISIBLE);
      }
    }
  }

  public void bindVideoCandidates(final ItemDetails item, final List<String> regions, final TextureView frame, final ImageView quiescentImage) {
    // Without a frame no lookup happens; otherwise the first region that yields video content is
    // used.
    final ContentReference coverVideo = frame == null ? null : StaffPicks.firstNonNull(regions, region -> StaffPicks.findContent(item, region, VIDEO, null));
    bindVideoReference(coverVideo, frame, quiescentImage);
  }

  /**
   * Returns false only for a game that is not coming soon. Null items, non-games and coming-soon
   * games all return true. Only a coming-soon game with a non-null view gets the 300 ms shake,
   * with a distance taken from a dimension resource.
   */
  public boolean wiggleIfComingSoon(final ItemDetails item, final View text) {
    if (item == null || item.getContentType() != GAME) {
      return true;
    }
    else if (!item.isComingSoon()) {
      return false;
    }
    else if (text == null) {
      return true;
    }

    final float wiggleDistance = text.getContext().getResources().getDimensionPixelOffset(R.dimen.item_coming_soon_wiggle_distance);
    final Animation shakeAnimation = new ViewShakeAnimation(text, wiggleDistance, WIGGLE_AMPLITUDE);
    shakeAnimation.setDuration(WIGGLE_DURATION_MS);
    text.startAnimation(shakeAnimation);
    return true;
  }

  public void setStateMapper(final Func1<ItemDetails, Observable<Boolean>> mapper) {
    this.stateMapper = mapper;
  }

  /**
   * Returns false when no player exists. Stopping cancels any pending start and returns the
   * player's own result. Starting while the player is active returns false. Otherwise it schedules
   * accept(true) on the main thread after 1000 ms and returns true. Each such call replaces the
   * pending timer, so repeated calls restart the delay.
   */
  public boolean setVideoPlaying(final boolean playing) {
    if (videoPlayer == null) {
      return false;
    }
    if (!playing) {
      videoSubscription.set(Subscriptions.empty());
      return videoPlayer.accept(false);
    }
    else if (videoPlayer.isActive()) {
      // do NOT reset start delay or debounce subsequent starts
      return false;
    }
    videoSubscription.set(subscriber.subscribeObservableAction(Observable.timer(VIDEO_START_DELAY_MS, MILLISECONDS, AndroidSchedulers.mainThread()), zero -> videoPlayer.accept(true)));
    return true;
  }

  /**
   * The player is built on the first call with that call's frame and image callbacks, and
   * registered with the destruction context. Later calls reuse it and only swap the URI before
   * resuming.
   */
  public void startVideo(final TextureView frame, final ImageView quiescentImage, final String uri) {
    frame.setVisibility(VISIBLE);
    if (videoPlayer == null) {
      videoPlayer = new VideoListPlayer(
          frame,
          playing -> fadeImage(quiescentImage, playing),
          event -> {},
          ready -> {},
          videoConfig);
      subscriber.addListener(videoPlayer);
    }
    videoPlayer.setUri(UriUtil.parseUri(uri));
    videoPlayer.onResume();
  }

  public static Object nullValue() {
    return null;
  }

}
