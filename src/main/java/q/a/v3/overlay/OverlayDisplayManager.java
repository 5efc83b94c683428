package q.a.v3.overlay;

import android.util.Log;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import live.hatch.base.GlobalStatusDisplayMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.notification.NotificationAction;
import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;
import live.hatch.view.control.GlobalNotificationOverlay;
import live.hatch.view.game.ContinuePlayingOverlay;
import live.hatch.view.hatch.PostingHatchOverlay;
import live.hatch.view.multiplayer.CollapsedMultiplayerGroupOverlay;
import live.hatch.view.multiplayer.CollapsedWaitStartOverlay;
import live.hatch.view.multiplayer.notification.GroupInvitationNotification;

import app.multiplayer.group.GameModeReference;
import app.multiplayer.group.GroupInvitationReference;
import app.multiplayer.group.GroupReferenceAndInvite;
import app.multiplayer.group.InvitedProfile;
import app.multiplayer.group.ProfileGroup;
import app.multiplayer.group.ProfileGroupReference;
import app.notification.data.GameModeNotification;
import app.notification.data.TaggedValue;
import app.activity.CloseableFragment;
import app.rx.DestructionContext;
import app.rx.LazyValue;
import app.rx.ResumableComponent;
import app.result.Result;
import app.presenter.AccountService;
import app.presenter.NotificationController;
import app.presenter.ContentNavigator;
import app.presenter.BackgroundOps;
import app.presenter.ChatRepository;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.InvitationTracker;
import app.presenter.ItemCatalog;
import app.presenter.ItemLookup;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.NotificationSink;
import app.presenter.SchedulerProvider;
import app.presenter.SharedContentGateway;
import app.presenter.ShellNavigator;
import app.audio.aac.NotificationSource;
import app.game.loading.PendingGameInviteNotification;
import app.multiplayer.adapters.QueueAdvertisementNotification;
import app.multiplayer.MultiplayerChatViewModel;
import app.multiplayer.MultiplayerLobbyAdViewModel;
import app.multiplayer.PartyInviteNotifViewModel;
import app.feature.recommendations.RecentItemsViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Consumes and displays overlays in response to system events and messages.
 */
public class OverlayDisplayManager implements ResumableComponent {
    /**
     * The top of overlayStack is the overlay on screen. Every overlay beneath it was closed by
     * pushOverlay when it was covered, and it stays on the stack so it can be re-shown once the
     * overlays above it are dismissed.
     */
    public static final String TAG = "GlobalOverlayDisplay";

    /**
     * Tracks the lifecycle of the overlays and the bound streams.
     */
    public final DestructionContext lifecycle = new DestructionContext();

    /**
     * The stack of overlays.
     */
    public final Stack<GlobalNotificationOverlay> overlayStack = new Stack<>();

    /**
     * Subject used to track stack changes.
     */
    public final BehaviorSubject<GlobalNotificationOverlay> overlaySubject = BehaviorSubject.create();

    /**
     * The current active notification overlay.
     */
    public CloseableFragment<?> activeOverlay = null;

    /**
     * Locking object for overlay operations.
     */
    public final Object lock = new Object();
    public final NotificationSink contentSource;
    public final NotificationSource notifications;
    public final ContentNavigator userSource;
    public final SharedContentGateway sharingCallbacks;
    /**
     * Unboxed by showJoinRequest, showInvites and showMultiplayerOpen, so it must not be null when
     * those run.
     */
    public final Boolean isDisabled;
    /**
     * May be null; showPublishingState, showCollapsedMultiplayer and showCollapsedWaitStart then
     * create no new overlay.
     */
    public final RelativeLayout rootLayout;

    public OverlayDisplayManager(
      final NotificationSink contentSource,
      final NotificationSource notifications,
      final ContentNavigator userSource,
      final SharedContentGateway sharingCallbacks,
      final Boolean isDisabled,
      RelativeLayout rootLayout
    ) {
        this.contentSource = contentSource;
        this.notifications = notifications;
        this.userSource = userSource;
        this.sharingCallbacks = sharingCallbacks;
        this.isDisabled = isDisabled;
        this.rootLayout = rootLayout;
    }

    /**
     * Find an existing overlay by class type.
     *
     * @param type The type of overlay to look for
     * @param <T> The overlay type
     *
     * @return The first overlay in the stack of the given type, or null if there is none
     */
    @SuppressWarnings("unchecked")
    private <T extends GlobalNotificationOverlay> T findOverlay(Class<T> type) {
        // Matching uses type::isInstance, so subclasses of type match too.
        final Stream<GlobalNotificationOverlay> stream = Stream.of(overlayStack);
        final Predicate<GlobalNotificationOverlay> sameType = type::isInstance;
        final Iterator<GlobalNotificationOverlay> iterator = new ObjFilter<>(stream.iterator(), sameType);
        final Optional<GlobalNotificationOverlay> first;

        if (iterator.hasNext()) {
            first = Optional.of(iterator.next());
        } else {
            first = Optional.empty();
        }

        return (T) first.orElse(null);
    }

    /**
     * Sets the display state for the publishing overlay.
     *
     * @param state The publishing state
     */
    private void showPublishingState(
      final ISharedContentService.PublishingState state) {
        // Looked up first so an existing overlay is reused. A new one is created only when none
        // exists and rootLayout is set.
        PostingHatchOverlay postingOverlay = findOverlay(PostingHatchOverlay.class);

        // Show the associated dialog
        if (rootLayout != null && !closeExisting(PostingHatchOverlay.class)) {
            postingOverlay = PostingHatchOverlay.showIn(lifecycle, rootLayout);
            pushOverlay(postingOverlay);
        }

        // If for some reason the publishing overlay is not available, fail here
        if (postingOverlay == null) {
            // Reached when no posting overlay exists and rootLayout is null.
            return;
        }

        switch (state) {
            case PROCESSING:
                postingOverlay.showProgress();
                break;
            case FAILED:
                // A separate final copy is needed because postingOverlay is reassigned above, and
                // a lambda may only capture effectively final locals.
                final PostingHatchOverlay overlayCopy = postingOverlay;

                // The first callback closes this overlay and then refreshes; the second
                // disconnects.
                postingOverlay.showError(() -> {
                    // Close local
                    overlayCopy.close();

                    // Refresh content
                    sharingCallbacks.clearFailedState();
                }, sharingCallbacks::disconnect);
                break;
            case COMPLETED:
                postingOverlay.showCompleted();
                break;
            default:
                Log.e(TAG, "Bad publishing state: " + state);
                break;
        }
    }

    /**
     * Re-shows an existing overlay of the given type if it is the closed top overlay.
     * Returns true if an overlay of the type exists, false otherwise.
     *
     * @param type The type of overlay looked for
     */
    private <T extends GlobalNotificationOverlay> boolean closeExisting(Class<T> type) {
        GlobalNotificationOverlay existingOverlay = findOverlay(type);

        // Return false to signal no overlay of the type exists.
        if (existingOverlay == null) {
            return false;
        }

        // If this overlay is the top overlay and has been closed,
        // re-show the overlay
        if (topOverlay() == existingOverlay && existingOverlay.isClosed()) {
            existingOverlay.show();
        }

        // True whenever one exists, even if it was not on top and so stayed closed. Callers then
        // create nothing, so a type never gets a second overlay through them.
        return true;
    }

    /**
     * Shows or removes the collapsed group notification depending on
     * the current profile group state.
     *
     * @param vm The view model.
     * @param group The current profile group
     */
    private void updateGroupOverlay(final MultiplayerChatViewModel vm, final ProfileGroup group) {
        // A null group is treated the same as a non-multiplayer one.
        if (group == null || !group.isMultiplayer()) {
            dismissOverlays(CollapsedMultiplayerGroupOverlay.class);
        } else {
            showCollapsedMultiplayer(vm);
        }
    }

    /**
     * Resolves the collapsed status stream of the view model.
     *
     * @param vm The view model
     * @param group The group associated with the view model.
     * @return The collapsed status stream when there is no group, a single null otherwise.
     */
    public static Observable resolveStatus(final MultiplayerChatViewModel vm, final ProfileGroup group) {
        // The view model stream is used only when group is null; any non-null group yields one
        // null.
        return group == null ? vm.observeLobbyId() : Observable.just(null);
    }

    /**
     * Binds a stream to the single active overlay.
     *
     * @param stream The reception stream
     * @param displayChecker True if an overlay should be added, false otherwise
     * @param activeOverlayType The type of active overlay that is closed when no overlay is created
     * @param factory The overlay factory
     * @param addStep A side effect to run once the overlay is ready
     * @param <T> The overlay type
     */
    private <T extends CloseableFragment<?>, ValueType> void bindOverlay(Observable<ValueType> stream,
                                                                         Func1<ValueType, Boolean> displayChecker,
                                                                         Class<?> activeOverlayType,
                                                                         Func1<ValueType, T> factory,
                                                                         Action1<CloseableFragment<?>> addStep) {
        // displayChecker and factory run inside map, on whatever thread the stream emits on,
        // before lock is taken.
        lifecycle.attachObservable(
          stream.map(value -> {
              // Create an overlay only if the value should be displayed
              return displayChecker.call(value) ? factory.call(value) : null;
          }),
          overlay -> {
              // lock guards activeOverlay only; the overlay stack is not touched here.
              synchronized (lock) {
                  // Do nothing if no overlay has been created,
                  // and if activeOverlay is not the same type
                  if ((overlay == null && !activeOverlayType.isInstance(activeOverlay))) {
                      return;
                  }

                  // Remove the last overlay
                  if (activeOverlay != null) {
                      activeOverlay.close();
                      activeOverlay = null;
                  }

                  // Bring up the new if desired
                  if (overlay != null) {
                      // A non-null overlay replaces activeOverlay whatever its type. addStep runs
                      // before the field is set.
                      addStep.call(overlay);
                      activeOverlay = overlay;
                  }
              }
          });
    }

    /**
     * Moves an overlay of the desired type to the top of the stack unless it is already on top.
     * @param type The overlay type
     * @param <T> The overlay type
     */
    private <T extends GlobalNotificationOverlay> void hideOverlay(Class<T> type) {
        // Already on top: nothing to move. An empty stack gives null, which matches no type, so
        // the search below still runs.
        if (type.isInstance(topOverlay())) {
            return;
        }

        // Find the overlay
        GlobalNotificationOverlay existingOverlay = findOverlay(type);

        if (existingOverlay == null) {
            return;
        }

        // Taken out and its listener dropped first, because pushOverlay registers it again. Left
        // on the stack, it would be found as a same-type duplicate and closed.
        overlayStack.remove(existingOverlay);
        lifecycle.removeListener(existingOverlay);
        // Shown before pushing; pushOverlay closes the overlay being covered, not this one.
        existingOverlay.show();

        // Immediately re-insert the overlay
        pushOverlay(existingOverlay);
    }

    private void showGroupInvitation(
            final IErrorHandler errorHandler,
            final IUserDataService itemDataService,
            final AccountService accountService,
            final ItemCatalog itemCatalog,
            final SchedulerProvider scheduler,
            final TaggedValue<GroupReferenceAndInvite> nextInvite) {
        // nextInvite.getValue() must not be null. The three checks below log and drop the invite
        // when any part is missing.
        final GroupReferenceAndInvite referenceAndInvite = nextInvite.getValue();
        final GroupInvitationReference inviteData = referenceAndInvite.getInvitation();

        if (inviteData == null) {
            Log.e(TAG, "No invitation for group invitation display");
            return;
        }

        // Get the group reference
        final ProfileGroupReference ref = referenceAndInvite.getProfileGroup();

        if (ref == null) {
            Log.e(TAG, "No group for group invitation display");
            return;
        }

        // Find the inviter
        final InvitedProfile invitedProfile = inviteData.getInvitedBy();
        // A missing inviter and a missing profile ID are handled the same way.
        final String profileId = invitedProfile == null ? null : invitedProfile.getProfileId();

        if (profileId == null) {
            Log.e(TAG, "No profile ID for group invitation display");
            return;
        }

        // Create the view model
        final PartyInviteNotifViewModel model = new PartyInviteNotifViewModel(
                errorHandler,
                profileId,
                ref.getId(),
                inviteData.getId(),
                nextInvite.getKey(),
                ref.getSelectedParentItemId(),
                null,
                ref.getMemberCount(),
                accountService,
                itemDataService,
                itemCatalog,
                userSource,
                notifications,
                scheduler
        );

        final GroupInvitationNotification invitationOverlay = GroupInvitationNotification.create(lifecycle, rootLayout, model);

        // An earlier invitation is removed first. If it was on top, the overlay beneath is
        // re-shown and emitted, then closed again by pushOverlay.
        dismissOverlays(GroupInvitationNotification.class);
        pushOverlay(invitationOverlay);
    }

    public static boolean isGroupOpen(Result<ProfileGroup> value) {
        // value itself must not be null; a result with null data counts as not open.
        return value.getData() != null && value.getData().isMultiplayer();
    }

    /**
     * @return The top overlay or {@code null} if the stack is empty
     */
    private GlobalNotificationOverlay topOverlay() {
        return overlayStack.isEmpty() ? null : overlayStack.peek();
    }

    /**
     * Pushes an overlay onto the stack.
     *
     * @param overlay The overlay
     */
    public void pushOverlay(GlobalNotificationOverlay overlay) {
        // Disconnect the current overlay handler
        GlobalNotificationOverlay topOverlay = topOverlay();

        // The handler is cleared before close() so the covered overlay is not dismissed through
        // it. It stays on the stack, closed, to be re-shown later.
        if (topOverlay != null) {
            lifecycle.removeListener(topOverlay);
            topOverlay.setOverlaySystemHandleOverlayClosed(null);
            topOverlay.close();
        }

        // Add the lifecycle
        lifecycle.addListener(overlay);

        // Enforce mutex by removing all overlays of the same type in the stack.
        final Class<? extends GlobalNotificationOverlay> type = overlay.getClass();

        final Stream<GlobalNotificationOverlay> stream = Stream.of(overlayStack);
        final Predicate<GlobalNotificationOverlay> sameType = type::isInstance;
        final Iterator<GlobalNotificationOverlay> iterator = new ObjFilter<>(stream.iterator(), sameType);
        // Collected first so the stack is not modified while it is being walked.
        final List<GlobalNotificationOverlay> sameOverlays = new ArrayList<>();

        while (iterator.hasNext()) {
            sameOverlays.add(iterator.next());
        }

        for (GlobalNotificationOverlay sameOverlay : sameOverlays) {
            sameOverlay.close();
            overlayStack.remove(sameOverlay);
        }

        overlayStack.push(overlay);

        // Show the new overlay
        overlaySubject.onNext(overlay);

        // Attach a handler
        overlay.setOverlaySystemHandleOverlayClosed(() -> {
            String msg = "System close handler closing: " + type;
            dismissOverlays(type);
        });
    }

    /**
     * @return A stream of the top overlay or {@code null} when the stack becomes empty.
     */
    public Observable<GlobalNotificationOverlay> overlayStream() {
        // Emits the new top on push, and the re-shown top or null when the top is dismissed. It
        // also emits null on destroy. Removing a lower overlay emits nothing.
        return overlaySubject;
    }

    /**
     * Shows the "continue playing" overlay.
     *
     * @param data The item details
     */
    public void showContinuePlayingDetails(
      EventLogger logger2,
      final IUserDataService dataService,
      final ShellNavigator shellNavigator,
      final RecentItemsViewModel recentItemsViewModel,
      final IErrorHandler errorHandler,
      final ItemDetails data,
      final Action0 onFinish) {
        final ContinuePlayingOverlay overlay = ContinuePlayingOverlay.create(
          lifecycle,
          rootLayout,
          data,
          logger2,
          dataService,
          shellNavigator,
          recentItemsViewModel,
          errorHandler,
          onFinish
        );
        // Replaces any earlier ContinuePlayingOverlay on the stack.
        pushOverlay(overlay);
    }

    /**
     * Zips item details.
     *
     * @param modeRef The tagged game mode reference
     */
    public Observable<GameModeNotification> zipDetails(
      final TaggedValue<GameModeReference> modeRef,
      final ItemLookup itemSource
    ) {
        // A null reference yields a single null, which showMultiplayerOpen treats as a dismissal.
        if (modeRef == null) {
            return Observable.just(null);
        }

        final GameModeReference ref = modeRef.getValue();
        final Observable<ItemDetails> parentStream = loadItemDetails(
          ref.getParentItemIdOrItemId(),
          ref.getParentItemVersionIdOrItemVersionId(),
          itemSource
        );
        final Observable<ItemDetails> gameModeStream = loadItemDetails(
          ref.getItemId(),
          ref.getItemVersionId(),
          itemSource
        );
        final String notificationId = modeRef.getKey();

        // Each side emits at most once and errors become null, so zip emits at most one value. If
        // either side completes empty, zip emits nothing.
        return Observable.zip(parentStream, gameModeStream, (ItemDetails parentDetails, ItemDetails modeDetails) -> {
            // Either detail missing yields null, which removes the advertisement overlay.
            if (parentDetails == null || modeDetails == null) {
                return null;
            }

            return new GameModeNotification(notificationId, parentDetails, modeDetails);

        });
    }

    /**
     * Show a join request received through notifications.
     */
    public void showJoinRequest(
      final NotificationSink contentSource,
      final ContentNavigator userSource,
      final RelativeLayout rootLayout
    ) {
        // A disabled manager never subscribes to join requests.
        if (isDisabled) {
            return;
        }

        // Join request pushed through the system
        lifecycle.attachObservable(
          this.notifications.observeNotifications(NotificationAction.Type.REQUEST_JOIN)
            .observeOn(AndroidSchedulers.mainThread()),
          notification -> {
              // A null notification removes every pending join overlay.
              if (notification == null) {
                  dismissOverlays(PendingGameInviteNotification.class);
                  return;
              }

              pushOverlay(
                PendingGameInviteNotification.create(
                  lifecycle,
                  rootLayout,
                  notification,
                  contentSource,
                  notifications,
                  userSource
                )
              );
          }
        );
    }

    /**
     * Shows a notifcation when group invites are received.
     */
    public void showInvites(
            final IErrorHandler errorHandler,
            final IUserDataService itemDataService,
            final AccountService accountService,
            final ItemCatalog itemCatalog,
            final SchedulerProvider scheduler) {
        if (isDisabled) {
            return;
        }

        // Group invitation pushed through the system
        lifecycle.attachObservable(
                notifications.<GroupReferenceAndInvite>observeItem("client:profile-group:invited")
                        .observeOn(AndroidSchedulers.mainThread()),
                (TaggedValue<GroupReferenceAndInvite> nextInvite) -> {
                    // A null value removes every invitation overlay.
                    if (nextInvite == null) {
                        dismissOverlays(GroupInvitationNotification.class);
                        return;
                    }

                    showGroupInvitation(errorHandler, itemDataService, accountService, itemCatalog, scheduler, nextInvite);

                }
        );
    }

    /**
     * Shows a custom overlay.
     *
     * @param factory The custom overlay factory.
     */
    public void showOverlay(final Func1<RelativeLayout, GlobalNotificationOverlay> factory) {
        // factory receives rootLayout even when it is null.
        final GlobalNotificationOverlay overlay = factory.call(rootLayout);
        pushOverlay(overlay);
    }

    /**
     * Load group logic.
     *
     * @param accountService The account service
     */
    public void showStatusOverlay(
      final ShellNavigator shellNavigator,
      final IUserDataService dataService,
      final AccountService accountService,
      final IErrorHandler errorHandler,
      final ChatRepository chatSource,
      final LobbyStateSource lobbySource,
      final ShellNavigator groupStateStore,
      final ItemCatalog catalog,
      final FeatureKeys features,
      final EventLogger logger,
      final DialogPresenter dialogPresenter,
      final ItemStore itemStore,
      final SchedulerProvider scheduler
    ) {
        final MultiplayerChatViewModel chatViewModel = new MultiplayerChatViewModel(
          errorHandler,
          dataService,
          accountService,
          shellNavigator,
          chatSource,
          lobbySource,
          catalog,
          features,
          logger,
          dialogPresenter,
          itemStore,
          scheduler
        );

        // Tied to lifecycle, like the overlays it backs.
        lifecycle.addListener(chatViewModel);

        // The collapsed group overlay follows the current group.
        lifecycle.attachObservable(accountService.observeCurrentGroup().observeOn(scheduler.getMainScheduler()),
                group -> updateGroupOverlay(chatViewModel, group.getData()));

        final Observable<String> lobbyIdStream = chatViewModel.observeLobbyId();

        // combineLatest emits only after both streams have emitted once. An expanded status wins;
        // otherwise the collapsed status is used, or null when both are null.
        final Observable<? extends Pair<GlobalStatusDisplayMode, String>> modeStream = Observable.combineLatest(
          chatViewModel.observeSelectedLobby(),
          lobbyIdStream,
                (selectedLobbyId, lobbyId) -> {
              if (selectedLobbyId != null) {
                  return Pair.create(GlobalStatusDisplayMode.EXPANDED, selectedLobbyId);
              }

              return lobbyId == null ? null : Pair.create(GlobalStatusDisplayMode.COLLAPSED, lobbyId);
          }
        );

        // Listen for both lobby watch and group status to be evaluated
        lifecycle.attachObservable(
                modeStream.distinctUntilChanged().delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                val -> {
                    // Only null removes the wait-start overlay. An EXPANDED value leaves an
                    // existing one in place.
                    if (val == null) {
                        dismissOverlays(CollapsedWaitStartOverlay.class);
                        return;
                    }

                    final String lobbyId = val.second;

                    // Only the two modes built above reach here, so there is no default branch.
                    switch (val.first) {
                        case EXPANDED:
                            groupStateStore.showWaitStart(lobbyId);
                            break;
                        case COLLAPSED:
                            showCollapsedWaitStart(chatViewModel, lobbyId);
                            break;
                    }
                }
        );

        lifecycle.attachObservable(
          accountService.loadGroups().observeOn(scheduler.getMainScheduler()),
          new ForwardingAction1(shellNavigator)
        );
    }

    /**
     * Shows the multiplayer 'open' description.
     */
    public void showMultiplayerOpen(
            final IErrorHandler errorHandler,
            final ShellNavigator shellNavigator,
            final BackgroundOps backgroundOps,
            final InvitationTracker invitationSource,
            final NotificationController adSource,
            final EventLogger logger,
            final ItemLookup itemSource,
            final AccountService accountService) {
        if (isDisabled) {
            return;
        }

        // Defer creation of the ads
        final LazyValue<MultiplayerLobbyAdViewModel> adViewModel
          = new LazyValue<>(() -> {
            final MultiplayerLobbyAdViewModel createdAdViewModel = new MultiplayerLobbyAdViewModel(
              errorHandler,
              shellNavigator,
              backgroundOps,
              invitationSource,
              adSource,
              logger
            );

            lifecycle.addListener(createdAdViewModel);

            return createdAdViewModel;
        });

        // Build the notification stream
        final Observable<GameModeNotification> notifications
          = invitationSource.<GameModeReference>observeItem("stream:lobby:multiplayer-open")
          .switchMap((TaggedValue<GameModeReference> lobbyState) -> zipDetails(lobbyState, itemSource));

        // Only show the open multiplayer notification while the group is not open
        lifecycle.attachObservable(
          accountService.observeCurrentGroup().switchMap((Result<ProfileGroup> group) -> isGroupOpen(group) ? Observable.<GameModeNotification>just(null) : notifications)
                  .observeOn(AndroidSchedulers.mainThread()),
                new Action1<GameModeNotification>() {
                    @Override
                    public void call(final GameModeNotification overlayData) {
                        // Display the item
                        if (overlayData == null) {
                            dismissOverlays(QueueAdvertisementNotification.class);
                            return;
                        }

                        pushOverlay(
                                QueueAdvertisementNotification.create(
                                        lifecycle,
                                        rootLayout,
                                        overlayData.getNotificationId(),
                                        overlayData.getItemDetails(),
                                        overlayData.getGameMode(),
                                        adViewModel.get()
                                )
                        );
                    }
                }
        );
    }

    @Override
    public void onStart() {
        lifecycle.onStart();
    }

    /**
     * Dismisses the "continue playing" overlay.
     */
    public void dismissContinuePlaying() {
        dismissOverlays(ContinuePlayingOverlay.class);
    }

    /**
     * Removes all overlays of the given type and re-shows the new top overlay
     * if the top overlay was removed.
     */
    public <T extends GlobalNotificationOverlay> void dismissOverlays(Class<T> type) {
        // Remove all of the previous active overlays
        boolean topOverlayNeedsShow = false;
        GlobalNotificationOverlay topOverlay = topOverlay();

        // isInstance(null) is false, so an empty stack makes this a no-op apart from the scan.
        if (type.isInstance(topOverlay)) {
            // Only the top is closed here; lower overlays were already closed by pushOverlay when
            // they were covered.
            topOverlay.close();
            lifecycle.removeListener(topOverlay);
            topOverlayNeedsShow = true;
        }

        // Sized for the usual case of at most one overlay per type, which pushOverlay keeps.
        List<GlobalNotificationOverlay> deletables = new ArrayList<>(1);

        for (GlobalNotificationOverlay overlay : overlayStack) {
            if (type.isInstance(overlay)) {
                deletables.add(overlay);
            }
        }

        overlayStack.removeAll(deletables);

        // Removing only lower overlays does not change what is on screen, so nothing is shown or
        // emitted.
        if (!topOverlayNeedsShow) {
            return;
        }

        // Show the overlay that is now on top, if any
        GlobalNotificationOverlay newOverlay = topOverlay();

        // Emitting null tells overlayStream subscribers the stack is now empty.
        if (newOverlay == null) {
            overlaySubject.onNext(null);
            return;
        }

        lifecycle.addListener(newOverlay);
        newOverlay.show();
        overlaySubject.onNext(newOverlay);

        // Attach a handler
        final Class<? extends GlobalNotificationOverlay> newType = newOverlay.getClass();
        newOverlay.setOverlaySystemHandleOverlayClosed(() -> dismissOverlays(newType));
    }

    @Override
    public void destroy() {
        // Only the top is open, so only it is closed; every overlay is then destroyed.
        GlobalNotificationOverlay overlay = topOverlay();

        if (overlay != null) {
            overlay.close();
        }

        for (GlobalNotificationOverlay otherOverlay : overlayStack) {
            otherOverlay.destroy();
        }

        overlayStack.clear();
        // Emitted before lifecycle.destroy so subscribers learn the stack is empty.
        overlaySubject.onNext(null);
        lifecycle.destroy();
    }

    @Override
    public void onStop() {
        lifecycle.onStop();
    }

    /**
     * Show the collapsed multiplayer view overlay.
     */
    public void showCollapsedMultiplayer(final MultiplayerChatViewModel chatViewModel) {
        // A true from closeExisting means one already exists and was re-shown if it was the closed
        // top, so nothing new is created.
        if (rootLayout == null || closeExisting(CollapsedMultiplayerGroupOverlay.class)) {
            return;
        }

        // Create the overlay
        final CollapsedMultiplayerGroupOverlay overlay = CollapsedMultiplayerGroupOverlay.create(lifecycle, rootLayout, chatViewModel);
        pushOverlay(overlay);
    }

    /**
     * Show a wait start overlay.
     */
    public void showCollapsedWaitStart(final MultiplayerChatViewModel chatViewModel, final String itemVersionId) {
        // Same rule as showCollapsedMultiplayer: an existing wait-start overlay is reused, and its
        // itemVersionId is not updated.
        if (rootLayout == null || closeExisting(CollapsedWaitStartOverlay.class)) {
            return;
        }

        // Create the overlay
        final CollapsedWaitStartOverlay overlay = CollapsedWaitStartOverlay.create(lifecycle, rootLayout, chatViewModel, itemVersionId);
        pushOverlay(overlay);
    }

    /**
     * Restores overlays.
     */
    public void restoreOverlays() {
        // Reattaches the join request stream, then resumes the lifecycle.
        showJoinRequest(contentSource, userSource, rootLayout);
        onResume();
    }

    @Override
    public void onPause() {
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        lifecycle.onResume();
    }

    /**
     * Loads the details of an item, emitting null on error.
     */
    public Observable<ItemDetails> loadItemDetails(
      final String itemId,
      final String parentItemId,
      final ItemLookup itemSource
    ) {
        // Only the first Result is taken, so later updates to the item are ignored. Errors become
        // null instead of ending the stream.
        return itemSource.getItem(itemId, parentItemId)
                .take(1)
                .compose(Result.<ItemDetails>getOrThrow())
                .onErrorReturn(new Func1<Throwable, ItemDetails>() {
                    @Override
                    public ItemDetails call(Throwable throwable) {
                        Log.e(TAG, "Item retrieval error", throwable);
                        return null;
                    }
                });
    }
}
