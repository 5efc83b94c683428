/*
 * Keeps a looping video on a surface in step with text overlays for the featured items. setItems
 * turns each item that has a featured video into a media source, clipped when there are several,
 * and keeps a parallel item list, so a playback period index is also an item index. updatePlayback
 * obtains a player from MediaSourceProvider only while the controller is active and resumed and
 * has sources, and hands the player back otherwise. Player events call selectItem, which drives
 * showItem to slide between two alternating text views; clicks open an item through
 * ShellNavigator.
 */
package app.rotating.views;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import live.hatch.HatchApplication;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.rotatingcontent.ItemVideoVisualizer;
import live.hatch.view.component.rotatingcontent.SlidingItemDisplayView;

import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.presenter.MediaSourceProvider;
import app.presenter.ShellNavigator;
import app.recommendation.RoomContext;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.util.RxUtils;

import rx.Subscription;
import rx.functions.Action2;
import rx.subscriptions.SerialSubscription;

/**
 * Controller for the sliding item texts over a video surface.
 */
public class SlidingPlayerController implements ResumableComponent {
  public static final String TAG = "SlidingTexts";
  /**
   * Two text views alternate so one can slide out while the other slides in.
   */
  public static final int VIEW_COUNT = 2;
  public final static MediaSource[] EMPTY_SOURCES = new MediaSource[0];

  public final SurfaceView surfaceView;
  public final ImageView thumbnailView;
  public final MediaSourceProvider mediaSourceFactory;
  public final SubscriptionContext imageLoader;
  /**
   * Each set unsubscribes the previous thumbnail load, so only the latest list's image can land.
   */
  public final SerialSubscription imageLoadSubscription = new SerialSubscription();
  public final long clipStartMs;
  public final long clipEndMs;
  public final SlidingItemDisplayView[] slidingViews;
  public final Action2<Integer, Long> onPositionChanged;
  public final ShellNavigator playerFactory;
  public int currentViewIndex = 0;

  /**
   * Filled together with items, one entry in each for every item that has a featured video URL, so
   * both lists keep the same length and order.
   */
  public final List<MediaSource> mediaSources = new ArrayList<>(6);
  public final List<ItemDetails> items = new ArrayList<>(6);

  public ItemDetails currentItem = null;
  public SlidingItemDisplayView currentView = null;
  public VideoPlayer player = null;
  /**
   * Set by setRoom; while it is null, openItem skips the sign-in check and leaves the room keys
   * out of the analytics map.
   */
  public RoomContext roomContext = null;

  public boolean active = false;
  public boolean resumed = true;
  /**
   * Last applied value of active && resumed, false while there are no sources; updatePlayback acts
   * only when it changes.
   */
  public boolean shouldPlay = false;
  /**
   * True when setItems got exactly one item; that item plays unclipped, and player events no
   * longer move the selection.
   */
  public boolean singleItem = false;
  /**
   * Both start at -1 and are sent as analytics values when an item is opened.
   */
  public int rowIndex = -1;
  public int carouselIndex = -1;

  //-------------------------------------------------------------------------------------------

  public SlidingPlayerController(
          final ViewGroup slidingTextTarget,
          final SurfaceView surfaceView,
          final ImageView thumbnailView,
          final MediaSourceProvider mediaSourceFactory,
          final SubscriptionContext imageLoader,
          final Action2<Integer, Long> onPositionChanged,
          final ShellNavigator playerFactory,
          long clipStartMs, long clipEndMs) {
    this.surfaceView = surfaceView;
    this.thumbnailView = thumbnailView;
    this.mediaSourceFactory = mediaSourceFactory;
    this.imageLoader = imageLoader;
    this.onPositionChanged = onPositionChanged;
    this.playerFactory = playerFactory;
    this.clipStartMs = clipStartMs;
    this.clipEndMs = clipEndMs;

    slidingViews = new SlidingItemDisplayView[VIEW_COUNT];

    final Context context = slidingTextTarget.getContext();
    for (int i = 0; i < VIEW_COUNT; i++) {
      final SlidingItemDisplayView view = new SlidingItemDisplayView(context);
      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      view.setVisibility(View.INVISIBLE);
      slidingTextTarget.addView(view);
      slidingViews[i] = view;
    }

    slidingTextTarget.setOnClickListener(v -> openCurrentItem());
  }

  private void openCurrentItem() {
    if (currentItem == null) {
      return;
    }
    openItem(currentItem);
  }

  private void openItem(final ItemDetails item) {
    // Rooms that need sign-in show the sign-in prompt instead of the item actions.
    if (roomContext != null && roomContext.getRoom().isSignInRequired()) {
      playerFactory.showSignInRequired("ROOM");
      return;
    }

    final HashMap<String, String> map = new HashMap<>(4);
    if (roomContext != null) {
      map.put("roomId", roomContext.getRoom().getId());
      map.put("parentRoomId", roomContext.getRootContext().getRoom().getId());
      map.put("subRoomId", roomContext.getRoom().getId());
      map.put("roomIndex", String.valueOf(roomContext.getIndex()));
    }
    map.put("itemDisplayedIn", RoomBlock.Type.FEATURED.getAnalyticsName());
    map.put("rowIndex", String.valueOf(rowIndex));
    map.put("carouselIndex", String.valueOf(carouselIndex));
    map.put("context", "ROOM");

    playerFactory.showItemActions(item, false, true, map);
  }

  private void preparePlayer() {
    if (player == null) {
      return;
    }
    MediaSource mediaSource;
    // A single source plays as it is; several are concatenated, so each item's clip becomes one
    // period, in list order.
    if (mediaSources.size() == 1) {
      mediaSource = mediaSources.get(0);
    } else {
      mediaSource = new ConcatenatingMediaSource(mediaSources.toArray(EMPTY_SOURCES));
    }
    // Looping repeats the sequence without end, so after the last clip playback returns to period
    // 0 and the selection wraps to the first item.
    final MediaSource looping = new LoopingMediaSource(mediaSource);
    player.prepare(looping);
  }

  private void recreatePlayer() {
    Log.e(TAG, "Recreate video player due to error");
    // Turning active off and then on runs updatePlayback through both branches, handing back the
    // failed player and fetching a new one, as long as the controller is resumed.
    setPlayerActive(false);
    setPlayerActive(true);
  }

  public void updatePlayback() {
    boolean newPlay = active && resumed;
    if (shouldPlay == newPlay) {
      // Nothing to do
      return;
    }

    shouldPlay = newPlay;
    if (!shouldPlay) {
      if (player != null) {
        // The player goes back to the provider, and dropping the reference makes preparePlayer and
        // selectItem do nothing until playback starts again.
        mediaSourceFactory.setMediaState(player);
        player = null;
      }
      return;
    }

    // With no sources yet shouldPlay goes back to false, so setItems starts playback once they
    // come.
    if(mediaSources.isEmpty()){
      shouldPlay = false;
      return;
    }
    player = mediaSourceFactory.getMediaState();
    player.addListener(new PlayerEventAdapter() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // BUFFERING leaves the thumbnail as it is; ENDED and IDLE show it over the surface.
        switch (playbackState) {
          case Player.STATE_BUFFERING:
            break;
          case Player.STATE_ENDED:
            thumbnailView.setVisibility(View.VISIBLE);
            break;
          case Player.STATE_IDLE:
            thumbnailView.setVisibility(View.VISIBLE);
            break;
          case Player.STATE_READY:
            // Once frames are ready the thumbnail is hidden. A single item reports index 0 and its
            // duration, while a list selects the item of the period now playing, without seeking.
            thumbnailView.setVisibility(View.GONE);
            if(singleItem){
              onPositionChanged.call(0, player.getDuration());
            } else {
              int currentPeriodIndex = player.getCurrentPeriodIndex();
              selectItem(currentPeriodIndex, false, true);
            }
            break;
        }
      }

      @Override
      public void onPlayerError(final ExoPlaybackException error) {
        // Recreate
        surfaceView.post(SlidingPlayerController.this::recreatePlayer);
      }

      //-------------------------------------------------------------------------------------------

      @Override public void onPositionDiscontinuity(int reason) {
        Thread.currentThread().getName();
        // A period transition means the next clip, or the first one again after looping, has
        // started, so the matching item is shown and reported.
        if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
          int currentPeriodIndex = player.getCurrentPeriodIndex();
          selectItem(currentPeriodIndex, false, true);
        }
      }
    });
    player.setVideoSurfaceView(surfaceView);
    player.setPlayWhenReady(true);
    preparePlayer();
  }

  public void setItems(List<ItemDetails> newItems, int rowIndex) {
    this.rowIndex = rowIndex;
    // Clears old text and the shown item before the new list is applied, so its first item shows
    // again.
    for (SlidingItemDisplayView view : slidingViews) {
      view.bind("", "", "", null, null);
    }
    currentItem = null;

    mediaSources.clear();
    items.clear();

    // A null list only clears the overlays and hides the thumbnail; the player is neither prepared
    // again nor released.
    if (newItems == null) {
      thumbnailView.setVisibility(View.GONE);
      return;
    }

    singleItem = newItems.size() == 1;

    // The thumbnail comes from the first item even when that item has no video; with an empty list
    // the image load gets a null reference.
    ItemDetails firstItem = newItems.isEmpty() ? null : newItems.get(0);
    ContentReference thumbnailRef = null;
    if (firstItem != null) {
      thumbnailRef = ItemVideoVisualizer.getFeaturedReference(firstItem, singleItem);
      thumbnailView.setOnClickListener(v -> openItem(firstItem));
    }
    Subscription imageLoader = this.imageLoader.subscribeActionReturning(
        HatchApplication.getGlobalImageLoader().loadSourceBasic(
            thumbnailView, thumbnailRef, IImageLoadService.Mode.FILL_CENTER),
        RxUtils.noopAction1());
    imageLoadSubscription.set(imageLoader);
    thumbnailView.setVisibility(View.VISIBLE);

    for (ItemDetails d : newItems) {
      final String videoUrl = ItemVideoVisualizer.getFeaturedVideoUrl(d);
      // Items without a featured video are left out of both lists; e.g. with three items where the
      // second has none, period 1 maps to the third item.
      if (videoUrl == null) {
        continue;
      }

      MediaSource source = mediaSourceFactory.createMediaSource(Uri.parse(videoUrl));
      if (singleItem) {
        mediaSources.add(source);
      } else {
        // Clips run from clipStartMs to clipStartMs + clipEndMs, so clipEndMs acts as a length;
        // e.g. 5000 and 10000 play seconds 5 to 15 of each video.
        mediaSources.add(new ClippingMediaSource(source, clipStartMs, clipEndMs + clipStartMs));
      }

      items.add(d);
    }

    // selectItem ignores single-item lists, so the lone item is shown here directly and its
    // carousel index is fixed at 0.
    if (singleItem) {
      showItem(firstItem);
      carouselIndex = 0;
    }
    int itemCount = items.size();

    // Prepares a player that already exists, or obtains one where playback waited for sources.
    preparePlayer();
    updatePlayback();
  }

  @Override
  public void onStart() {
    onPause();
  }

  @Override
  public void destroy() {
    setPlayerActive(false);
  }

  @Override
  public void onStop() {
    onResume();
  }

  public void setPlayerActive(boolean newActive) {
    new Exception("HERE");
    if(active == newActive){
      return;
    }
    active = newActive;
    updatePlayback();
  }

  @Override public void onPause() {
    resumed = false;
    updatePlayback();
  }

  @Override public void onResume() {
    resumed = true;
    updatePlayback();
  }

  public void setRoom(RoomContext newRoomContext) {
    this.roomContext = newRoomContext;
  }

  /**
   * carouselIndex is updated even when there is no player, but showing the item, seeking and
   * reporting all need one.
   */
  public void selectItem(int newViewIndex, boolean seekVideo, boolean sendPositionChanges) {
    if (singleItem) {
      return;
    }

    carouselIndex = newViewIndex;

    if (player == null) {
      return;
    }

    if (sendPositionChanges) {
      onPositionChanged.call(newViewIndex, player.getDuration());
    }

    // An index past the item list blanks the text instead of failing; e.g. index 3 with three
    // items shows an empty view.
    if (newViewIndex >= items.size()) {
      showItem(null);
    } else {
      showItem(items.get(newViewIndex));
      if (seekVideo) {
        // Seeks to the start of that item's window, which matches its place among the concatenated
        // sources.
        player.seekTo(newViewIndex, 0);
      }
    }
  }

  public void showItem(ItemDetails item) {
    if (slidingViews.length <= currentViewIndex) {
      return;
    }

    // Objects.equals also treats two nulls as equal, so selecting the shown item again, or a blank
    // after a blank, starts no new slide.
    if (Objects.equals(item, currentItem)) {
      return;
    }

    currentItem = item;
    final SlidingItemDisplayView nextView = slidingViews[currentViewIndex];
    currentViewIndex = ((currentViewIndex + 1) % VIEW_COUNT);

    // A null item binds empty text; items that hide their name keep the item but show no name or
    // teaser.
    if (item == null) {
      nextView.bind("", "", null, null, null);
    } else if(item.isHideNameInRooms()) {
      nextView.bind("","", null, null, item);
    }
    else {
      nextView.bind(item.getName(), item.getTeaserText(), null, null, item);
    }
    if (currentView != null) {
      currentView.slideOut();
    }
    currentView = nextView;
    // The argument is true only when exactly one item has a video.
    nextView.animateIn(items.size() == 1);
  }

  public int getItemCount() {
    return items.size();
  }
}
