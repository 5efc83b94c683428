/*
 * Request body naming which notifications to act on, in one of two forms: an explicit id list with
 * all set to false, or the all flag with a null list.
 */
package app.notification.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationIdsRequest {

    @SerializedName("notificationIds")
    public final List<String> notificationIds;

    @SerializedName("all")
    public final boolean all;

    public NotificationIdsRequest(List<String> notificationIds) {
        this.notificationIds = notificationIds;
        this.all = false;
    }

    public NotificationIdsRequest(boolean all) {
        this.notificationIds = null;
        this.all = all;
    }

    /**
     * Shortcut for the all-notifications form, the same as new NotificationIdsRequest(true).
     */
    public static NotificationIdsRequest allNotifications() {
        return new NotificationIdsRequest(true);
    }

    public List<String> getNotificationIds() {
        return notificationIds;
    }

    public boolean isAll() {
        return all;
    }
}
