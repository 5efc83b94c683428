/*
 * Picasso load target for a notification's image: whether the image load succeeds or fails, it
 * passes the held content to NotificationService.showNotificationOn, with the loaded bitmap on
 * success and null on failure, so the notification is still shown without an image.
 */
package app.notification.inapp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Target;

public class BitmapLoadCallback implements Target {
    public final NotificationService owner;
    public final NotificationContent content;

    public BitmapLoadCallback(NotificationService service, NotificationContent content) {
        this.owner = service;
        this.content = content;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        NotificationService.showNotificationOn(owner, content, null);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        NotificationService.showNotificationOn(owner, content, bitmap);
    }

    /**
     * Nothing is shown during loading; the notification is only posted once the load finishes.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }
}
