/*
 * Emits UpdateInfo values for a pair made of an int code and a String id.
 */
package app.presenter;

import q.a.i3.playroom.UpdateInfo;

import rx.Observable;

public interface ItemLoader {
    Observable<UpdateInfo> observeItemsFor(int code, String id);
}
