/*
 * Immutable holder for a notification action button: an int id, the label text and the
 * PendingIntent it carries.
 */
package app.notification.inapp;

import android.app.PendingIntent;

public class NotificationButton {
    public final int id;
    public final String label;
    public final PendingIntent intent;

    public NotificationButton(int id, String label, PendingIntent intent) {
        this.id = id;
        this.label = label;
        this.intent = intent;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
