/*
 * Exposes a notification feed as Rx streams of its current items and item count, plus the time it
 * was last updated.
 */
package app.data.source;

import java.util.List;

import org.threeten.bp.ZonedDateTime;

import app.notification.data.ExternalNotification;

import rx.Observable;

public interface Feed {

    Observable<List<ExternalNotification>> observeItems();
    Observable<Integer> observeCount();

    ZonedDateTime getLastUpdated();
}
