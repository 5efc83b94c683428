/*
 * Host loading listener that also streams a PinCode and a Boolean can-spend flag.
 */
package app.presenter;

import q.a.i3.playroom.PinCode;

import rx.Observable;

public interface PlayroomHostContract extends HostLoadingListener {

    Observable<PinCode> observePinCode();

    Observable<Boolean> observeCanSpend();
}
