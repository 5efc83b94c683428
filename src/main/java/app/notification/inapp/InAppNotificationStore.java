/*
 * Keeps in-memory queues of pending entries: notifications of the suppressed action types, keyed
 * by type, and tagged Parcelable items, keyed by string, each list held in a BehaviorSubject.
 * Producers append through canHandle or handleNotification, which return true when some observer
 * is currently subscribed to that key, so the entry is handled in-app. Observers from
 * observeNotifications and observeItem receive the head of the list and, while subscribed, raise
 * that key's suppression count. dismissNotification and clearItem remove one entry and lower the
 * shared unread count; all mutation happens under one lock.
 */
package app.notification.inapp;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.NotificationAction.Type;

import app.notification.data.TaggedValue;
import app.presenter.InvitationTracker;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class InAppNotificationStore implements InvitationTracker {

    public static final String TAG = "InAppNotifS";
    /**
     * handleNotification only queues notifications whose action type is in this set; all other
     * notifications return false and are not stored.
     */
    public static final Set<Type> SUPPRESSED_TYPES = EnumSet.of(
            Type.REQUEST_JOIN,
            Type.PROFILE_GROUP_INVITATION
    );


    /**
     * One subject per type, created lazily by subjectForType; every change publishes a new list
     * copy, so a list already emitted is never altered.
     */
    public final Map<Type,BehaviorSubject<List<Notification>>> notificationsByType = new EnumMap<>(Type.class);
    /**
     * Keyed by the String keys of canHandle and observeItem; the raw value type lets lists of
     * different T share this one map.
     */
    public final Map<Object, BehaviorSubject<List<TaggedValue<?>>>> itemsByKey = new HashMap<>(10);
    /**
     * Raised by one in suppress for every queued entry, lowered by one (never below zero) when
     * dismissNotification or clearItem removes an entry.
     */
    public final BehaviorSubject<Integer> countSubject = BehaviorSubject.create(0);
    /**
     * Live subscriber count per key, where the key is a Type or a String; a count above zero means
     * the key is being observed in-app.
     */
    public final Map<Object,Integer> suppressionCounts = new HashMap<>(10);
    /**
     * Guards both maps and the counters; each subject update reads the list, copies it and
     * publishes it, so concurrent updates without the lock could lose entries.
     */
    public final Object lock = new Object();




    /**
     * Called right after an entry is queued: it always raises the unread count, then reports
     * whether the key has a subscriber. Example: with one active observeItem("x") subscription the
     * count for "x" is 1, so it returns true.
     */
    private boolean suppress(Object key) {
        synchronized (lock) {
            countSubject.onNext(countSubject.getValue() + 1);
            Integer count = suppressionCounts.get(key);
            String message = "Suppression count for: " + key + ": " + count;
            return count != null && count > 0;
        }
    }

    /**
     * Returns the shared subject for a key, creating it with an empty list on first use; the
     * unchecked raw type lets each caller choose T. Callers hold the lock.
     */
    private <T extends Parcelable> BehaviorSubject<List<TaggedValue<T>>> subjectForKey(String key) {
        BehaviorSubject result = itemsByKey.get(key);
        if(result == null) {
            result = BehaviorSubject.create(Collections.emptyList());
            itemsByKey.put(key, result);
        }

        return result;
    }

    private BehaviorSubject<List<Notification>> subjectForType(Type type) {
        BehaviorSubject<List<Notification>> result = notificationsByType.get(type);
        if(result == null) {
            result = BehaviorSubject.create(Collections.<Notification>emptyList());
            notificationsByType.put(type, result);
        }

        return result;
    }

    /**
     * An increment creates the entry at 1 if absent; a decrement only changes an existing entry
     * and clamps it at zero, so an unmatched unsubscribe cannot go negative. Entries are kept at
     * zero, not removed.
     */
    private void adjustSuppression(Object key, boolean increment) {
        synchronized (lock) {
            Integer count = suppressionCounts.get(key);
            if (increment) {
                count = count == null ? 1 : count + 1;
                suppressionCounts.put(key, count);
            } else if (count != null) {
                count = Math.max(0, count - 1);
                suppressionCounts.put(key, count);
            }
        }
    }

    /**
     * Maps a stream of lists to a stream of each list's first element, counting the subscription
     * toward suppression of key until unsubscribe. The subjects replay their current list, so a
     * new subscriber gets the current head at once, or null if the list is empty;
     * distinctUntilChanged drops updates that leave the head equal, such as appending behind an
     * existing item.
     */
    private <T> Observable.Transformer<List<T>,T> suppressWhileSubscribed(final Object key) {
        return new Observable.Transformer<List<T>, T>() {

            @Override
            public Observable<T> call(Observable<List<T>> input) {
                return input
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                adjustSuppression(key, true);
                            }
                        })
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                adjustSuppression(key, false);
                            }
                        })
                        .map(new Func1<List<T>, T>() {
                            @Override
                            public T call(List<T> items) {
                                return items.isEmpty() ? null : items.get(0);
                            }
                        })
                        .distinctUntilChanged();
            }
        };
    }

    /**
     * Appends (id, data) to the key's list and publishes the copy, then returns whether the key is
     * currently observed; the item stays queued even when the result is false.
     */
    @Override
    public <T extends Parcelable> boolean canHandle(String key, final String id, final T data) {
        synchronized (lock) {
            BehaviorSubject<List<TaggedValue<T>>> subject = InAppNotificationStore.this.subjectForKey(key);
            List<TaggedValue<T>> current = new ArrayList<>(subject.getValue());
            current.add(new TaggedValue<>(id, data));
            subject.onNext(current);
            return suppress(key);
        }
    }

    /**
     * Subscribers get the oldest queued notification of the type, and keep that type suppressed
     * while subscribed.
     */
    @Override
    public Observable<Notification> observeNotifications(Type type) {
        synchronized (lock) {
            return subjectForType(type).compose(this.<Notification>suppressWhileSubscribed(type));
        }
    }

    /**
     * Scans the keyed item lists for the first entry whose key equals tag, removes just that entry
     * from the first list where it occurs and stops; tag must be non-null, and no match changes
     * nothing.
     */
    @Override
    public void dismissNotification(String tag) {
        synchronized (lock) {
            for (Object subject : itemsByKey.values()) {
                List<TaggedValue<?>> items = ((BehaviorSubject<List<TaggedValue<?>>>)subject).getValue();
                TaggedValue<?> result = null;
                for (TaggedValue<?> item : items) {
                    if (tag.equals(item.getKey())) {
                        result = item;
                        break;
                    }
                }
                if (result != null) {
                    List<TaggedValue<?>> updated = new ArrayList<>(items);
                    updated.remove(result);
                    ((BehaviorSubject<List<TaggedValue<?>>>)subject).onNext(updated);
                    // Clamped so removals beyond the counted entries leave the count at zero.
                    countSubject.onNext(Math.max(0, countSubject.getValue() - 1));
                    return;
                }
            }
        }
    }

    /**
     * Returning the subject itself means each subscriber gets the current count immediately, then
     * every change.
     */
    @Override
    public Observable<Integer> observeUnreadCount() {
        return countSubject;
    }

    /**
     * Works like observeNotifications but for string keys; the trailing map passes each value
     * through unchanged.
     */
    @Override
    public <T extends Parcelable> Observable<TaggedValue<T>> observeItem(String key) {
        synchronized (lock) {
            return this.<T>subjectForKey(key)
                    .compose(this.<TaggedValue<T>>suppressWhileSubscribed(key))
                    .map(new Func1<TaggedValue<T>, TaggedValue<T>>() {
                        @Override
                        public TaggedValue<T> call(TaggedValue<T> taggedValue) {
                            return taggedValue;
                        }
                    });
        }
    }

    /**
     * Notifications with no action or a type outside SUPPRESSED_TYPES are neither queued nor
     * counted; queued ones return whether their type is observed.
     */
    @Override
    public boolean handleNotification(Notification notification) {
        NotificationAction action = notification.getAction();
        if(action == null) return false;

        Type type = action.getType();
        if(type != null && SUPPRESSED_TYPES.contains(type)) {
            synchronized (lock) {
                BehaviorSubject<List<Notification>> subject = subjectForType(type);
                List<Notification> notifications = new ArrayList<>(subject.getValue());
                notifications.add(notification);
                subject.onNext(notifications);
                return suppress(type);
            }
        }

        return false;
    }

    /**
     * Removes the first notification whose id matches from the first type list containing it, then
     * stops; id must be non-null since id.equals is called on it.
     */
    @Override
    public void clearItem(String id) {
        synchronized (lock) {

            for(BehaviorSubject<List<Notification>> subject : notificationsByType.values()) {
                List<Notification> items = subject.getValue();
                Notification result = null;
                for (Notification item : items) {
                    if (id.equals(item.getId())) {
                        result = item;
                        break;
                    }
                }
                if (result != null) {
                    List<Notification> updated = new ArrayList<>(items);
                    updated.remove(result);
                    subject.onNext(updated);
                    countSubject.onNext(Math.max(0, countSubject.getValue() - 1));
                    return;
                }
            }
        }
    }
}
