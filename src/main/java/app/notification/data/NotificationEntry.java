/*
 * A notification list response built on FlatPartialListResponse with Notification items, which has
 * no identifier of its own and, when merged, always returns REPLACE_ORIGINAL.
 */
package app.notification.data;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.notification.Notification;

import app.model.FlatPartialListResponse;

public class NotificationEntry extends FlatPartialListResponse<NotificationEntry, Notification> {

    public NotificationEntry() {
    }

    public NotificationEntry(NotificationEntry original) {
        super(original);
    }

    @Override
    public NotificationEntry copy() {
        return new NotificationEntry(this);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public DataUpdateResult merge(NotificationEntry other, boolean b) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }
}
