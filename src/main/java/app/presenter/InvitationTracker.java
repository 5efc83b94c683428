/*
 * NotificationSource that checks whether it can handle a route, target and Parcelable payload, and
 * reports whether it handled a Notification.
 */
package app.presenter;

import android.os.Parcelable;

import live.hatch.data.notification.Notification;

import app.audio.aac.NotificationSource;

public interface InvitationTracker extends NotificationSource {

    <T extends Parcelable> boolean canHandle(String r, String target, T parcel);

    boolean handleNotification(Notification notification);
}
