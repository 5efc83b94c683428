/*
 * Holds the persisted notification list with a schema version, an unread count and the time the
 * list was last seen; Gson maps the fields by their SerializedName keys. The helpers
 * withLastSeenNow and prependNotification return a new store and leave this one unchanged, while
 * the setters change fields in place. createEmpty gives the starting state at the current VERSION.
 */
package app.notification.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.threeten.bp.ZonedDateTime;

public class NotificationStore {

  /**
   * Current schema version, stamped on new stores by createEmpty.
   */
  public static final int VERSION = 2;

  @SerializedName("version")
  public int version;

  /**
   * The JSON key is used exactly as written here; changing it would stop data stored under this
   * key from loading into the field.
   */
  @SerializedName("notifictions")
  public List<ExternalNotification> notifications;

  @SerializedName("unreadCount")
  public int unreadCount;

  @SerializedName("lastSeenTime")
  public ZonedDateTime lastSeenTime;

  public NotificationStore() {
  }

  public NotificationStore(int version,
                           List<ExternalNotification> notifications,
                           int unreadCount,
                           ZonedDateTime lastSeenTime) {
    this.version = version;
    this.notifications = notifications;
    this.unreadCount = unreadCount;
    this.lastSeenTime = lastSeenTime;
  }

  public static NotificationStore createEmpty() {
    // Collections.emptyList() cannot be modified, but prependNotification copies into a new
    // ArrayList, so an empty store can still grow. lastSeenTime stays null until withLastSeenNow
    // is called.
    return new NotificationStore(VERSION, Collections.emptyList(), 0, (ZonedDateTime) null);
  }

  public ZonedDateTime getLastSeenTime() {
    return lastSeenTime;
  }

  public List<ExternalNotification> getNotifications() {
    return notifications;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public int getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    NotificationStore that = (NotificationStore) o;
    return version == that.version &&
      unreadCount == that.unreadCount &&
      Objects.equals(notifications, that.notifications) &&
      Objects.equals(lastSeenTime, that.lastSeenTime);
  }

  public void setLastSeenTime(ZonedDateTime lastSeenTime) {
    this.lastSeenTime = lastSeenTime;
  }

  public void setNotifications(List<ExternalNotification> notifications) {
    this.notifications = notifications;
  }

  public void setUnreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
  }

  @Override
  public int hashCode() {
    return Objects.hash(version, notifications, unreadCount, lastSeenTime);
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public NotificationStore withLastSeenNow() {
    // Marks everything as read: unreadCount resets to 0 and lastSeenTime becomes the current time
    // in the system zone. The notification list object is shared with this store, not copied.
    return new NotificationStore(version, notifications, 0, ZonedDateTime.now());
  }

  public NotificationStore prependNotification(ExternalNotification notification,
                                               int maxNotifications) {
    // Builds a fresh list with room for one more entry, newest first, so the list held by this
    // store is left untouched; notifications must be non-null here.
    List<ExternalNotification> newNotifications = new ArrayList<>(notifications.size() + 1);
    newNotifications.add(notification);
    newNotifications.addAll(notifications);
    // Trims from the tail so the oldest entries drop: with 3 stored and maxNotifications 3, the
    // new list holds 4 and the last is removed, leaving 3. A maxNotifications of 0 or less empties
    // the list.
    while (newNotifications.size() > maxNotifications) {
      newNotifications.remove(newNotifications.size() - 1);
    }
    // unreadCount rises by exactly one on each call, whether or not trimming removed an entry.
    return new NotificationStore(version, newNotifications, unreadCount + 1, lastSeenTime);
  }

  @Override
  public String toString() {
    return "NotificationStore{" +
      "version=" + version +
      ", notifications=" + notifications +
      ", unreadCount=" + unreadCount +
      ", lastSeenTime=" + lastSeenTime +
      '}';
  }
}
