/*
 * Shows join-request overlays on the game screen only while a separate enabled stream is true. The
 * constructor passes most arguments to the shared overlay manager and keeps that stream.
 * showJoinRequest combines join-request notifications with the flag: no request or a false flag
 * clears pending-invite overlays, and otherwise a new invitation overlay is pushed.
 */
package app.game2;

import android.util.Pair;
import android.widget.RelativeLayout;

import app.audio.aac.NotificationSource;
import app.feature.recommendations.RecentItemsViewModel;
import app.game.loading.PendingGameInviteNotification;
import app.presenter.ContentNavigator;
import app.presenter.EventLogger;
import app.presenter.NotificationSink;
import app.presenter.ShellNavigator;
import app.presenter.SharedContentGateway;
import q.a.v3.overlay.OverlayDisplayManager;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.game.GamePendingInvitationNotification;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Displays game overlays such as pending join requests.
 */
public class InvitationOverlay extends OverlayDisplayManager {

    /**
     * Combined with requests through combineLatest, so no join request is handled until this
     * stream has emitted at least once.
     */
    public final Observable<Boolean> invitesEnabled;

    public InvitationOverlay(
            NotificationSink notificationSink,
            NotificationSource notifications,
            ContentNavigator analytics,
            SharedContentGateway sharedContent,
            Boolean isDisabled,
            RelativeLayout overlayContainer,
            Observable<Boolean> notificationsEnabled) {

        super(notificationSink, notifications, analytics, sharedContent, isDisabled, overlayContainer);

        this.invitesEnabled = notificationsEnabled;
    }

    /**
     * Does nothing in this subclass, so no continue-playing overlay is dismissed here.
     */
    @Override
    public void dismissContinuePlaying() { }

    @Override
    public void showContinuePlayingDetails(EventLogger logger, IUserDataService dataService, ShellNavigator navigator, RecentItemsViewModel recentItemsViewModel, IErrorHandler errorHandler, ItemDetails itemDetails, Action0 onDismiss) {
        super.showContinuePlayingDetails(logger, dataService, navigator, recentItemsViewModel, errorHandler, itemDetails, onDismiss);
    }

    @Override
    public void showJoinRequest(final NotificationSink notificationSink, final ContentNavigator analytics, final RelativeLayout container) {
        // Delivered on the main thread because the handler creates and removes views.
        final Observable<Notification> requests = notifications.observeNotifications(NotificationAction.Type.REQUEST_JOIN).observeOn(AndroidSchedulers.mainThread());

        lifecycle.attachObservable(Observable.combineLatest(requests, invitesEnabled, Pair::new), value -> {
            // While the manager is disabled, emissions are ignored and existing overlays are left
            // as they are.
            if (isDisabled) {
                return;
            }

            Notification pendingRequest = value.first;
            boolean enabled = value.second;

            // A missing request or a false flag removes every pending-invite overlay.
            if (pendingRequest == null || !enabled) {
                // Get rid of any pending request
                dismissOverlays(PendingGameInviteNotification.class);
                return;
            }

            final GamePendingInvitationNotification inviteOverlay
                    = GamePendingInvitationNotification.create2(
                    lifecycle,
                    container,
                    pendingRequest,
                    notificationSink,
                    notifications,
                    analytics
            );

            // Each emission that carries a request pushes a newly created overlay.
            pushOverlay(inviteOverlay);
        });
    }
}
