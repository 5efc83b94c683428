package app.presenter;

import q.a.i3.playroom.PinCode;

import rx.Observable;

public interface PlayroomHostContract extends HostLoadingListener {

    /**
     * Balance updates arrive as PinCode values.
     */
    Observable<PinCode> observeBalance();

    Observable<Boolean> observeCanSpend();
}
