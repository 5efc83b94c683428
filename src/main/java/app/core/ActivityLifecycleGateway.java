package app.core;

import android.content.Context;

import app.presenter.ConnectionController;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The game's voice connection as the app holds it: which session it is joined to and whether it
 * is connected. No voice engine is part of the app, so joining carries no audio; the state is
 * what the game screen reads and resets.
 */
public class ActivityLifecycleGateway implements ConnectionController {

    public final Context context;
    public final BehaviorSubject<Boolean> connected = BehaviorSubject.create(false);
    public volatile String socketUrl;

    public ActivityLifecycleGateway(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Boolean> observeConnected() {
        return connected.distinctUntilChanged();
    }

    /**
     * Joins on subscribe and emits the url once joined.
     */
    @Override
    public Observable<?> connect(String socketUrl) {
        return Observable.defer(() -> {
            this.socketUrl = socketUrl;
            connected.onNext(true);
            return Observable.just(socketUrl);
        });
    }

    @Override
    public void disconnect() {
        socketUrl = null;
        connected.onNext(false);
    }
}
