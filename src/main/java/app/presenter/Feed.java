package app.presenter;

import org.threeten.bp.ZonedDateTime;

import java.util.List;

import app.notification.data.ExternalNotification;

import rx.Observable;

/**
 * A feed of messages from outside the app: the items, how many there are, and when it was last
 * updated.
 */
public interface Feed {

    Observable<List<ExternalNotification>> observeItems();

    Observable<Integer> observeCount();

    ZonedDateTime getLastUpdated();
}
