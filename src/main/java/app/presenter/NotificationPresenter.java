/*
 * Notification display contract. bindListener takes NotificationContent, getCountFor returns an
 * int per id, and handleIntentResult takes an Intent with an int code.
 */
package app.presenter;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.List;

import live.hatch.data.notification.Notification;

import app.notification.inapp.NotificationButton;
import app.notification.inapp.NotificationContent;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

public interface NotificationPresenter {
    void bindListener(NotificationContent notificationContent);

    int getCountFor(String id);

    void handleIntentResult(Intent intent, int code);

    /**
     * intentFactory maps an Action1<Intent> to a PendingIntent. buttonsFactory maps an
     * Action1<Intent>, an Integer and a String to a List of NotificationButton. The two trailing
     * Strings are positional, so swapped values still compile.
     */
    void showNotificationWithActions(Notification notification, String id, Func1<Action1<Intent>, PendingIntent> intentFactory, Func3<Action1<Intent>, Integer, String, List<NotificationButton>> buttonsFactory, String first, String second);
}
