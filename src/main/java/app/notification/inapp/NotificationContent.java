/*
 * Immutable value object holding what a shown notification needs: title and texts, the content
 * PendingIntent, an icon resource, a tag, a number, action buttons, the image field typed as
 * NotificationAnalytics, and whether it can be dismissed. It is built once and then only read
 * through its getters, for example when BitmapLoadCallback passes it to
 * NotificationService.showNotificationOn.
 */
package app.notification.inapp;

import android.app.PendingIntent;

import java.util.List;

import app.notification.data.NotificationAnalytics;

public class NotificationContent {
    public final CharSequence title;
    public final String text;
    public final String subText;
    public final PendingIntent contentIntent;
    public final int iconRes;
    public final String tag;
    public final int number;
    /**
     * Kept as passed, not copied, so later changes to the caller's list show up here.
     */
    public final List<NotificationButton> buttons;
    public final NotificationAnalytics image;
    public final boolean dismissible;

    public NotificationContent(CharSequence title,
                               String text,
                               String subText,
                               PendingIntent contentIntent,
                               int iconRes,
                               String tag,
                               int number,
                               List<NotificationButton> buttons,
                               NotificationAnalytics image,
                               boolean dismissible) {
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.contentIntent = contentIntent;
        this.iconRes = iconRes;
        this.tag = tag;
        this.number = number;
        this.buttons = buttons;
        this.image = image;
        this.dismissible = dismissible;
    }

    public List<NotificationButton> getButtons() {
        return buttons;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public String getTag() {
        return tag;
    }

    public String getSubText() {
        return subText;
    }

    public String getText() {
        return text;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }

    public NotificationAnalytics getImage() {
        return image;
    }
}
