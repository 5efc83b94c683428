/*
 * Immutable holder that groups five screen collaborators. Each one is set once in the constructor
 * and then read through public final fields or getters.
 */
package app.presenter;

import app.audio.aac.NotificationSource;

public class ScreenPresenters {

    public final ContentNavigator analytics;

    public final SharedContentGateway lobby;

    public final LobbyStateSource shell;

    public final NotificationSink session;

    public final NotificationSource notifications;

    public ScreenPresenters(NotificationSink notificationSink, NotificationSource notificationSource, ContentNavigator analyticsSink2, SharedContentGateway sharedContentGateway, LobbyStateSource lobbyStateSource) {
        // Parameters map by type: NotificationSink goes to session, NotificationSource to
        // notifications, ContentNavigator to analytics, SharedContentGateway to lobby and
        // LobbyStateSource to shell. None of them is null-checked.
        this.session = notificationSink;
        this.notifications = notificationSource;
        this.analytics = analyticsSink2;
        this.lobby = sharedContentGateway;
        this.shell = lobbyStateSource;
    }

    public LobbyStateSource getShell() {
        return this.shell;
    }

    /**
     * Returns the NotificationSource held in the notifications field. getNotifications returns the
     * NotificationSink held in session, so match these getters by return type, not by name.
     */
    public NotificationSource getSession() {
        return this.notifications;
    }

    public SharedContentGateway getLobby() {
        return this.lobby;
    }

    public NotificationSink getNotifications() {
        return this.session;
    }

    public ContentNavigator getAnalytics() {
        return this.analytics;
    }
}
