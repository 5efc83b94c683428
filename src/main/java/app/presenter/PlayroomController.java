package app.presenter;

import android.view.KeyEvent;

import live.hatch.data.playroom.Playroom;

import rx.Observable;
import app.rx.ResumableComponent;

/**
 * Binds a playroom by id and name and exposes its title, readiness, playrooms and key events as
 * streams.
 */
public interface PlayroomController extends ResumableComponent {
    void bindPlayroom(String playroomId, String name);

    Observable<String> observeTitle();
    Observable<Boolean> observeReady();
    Observable<Playroom> observePlayrooms();
    Observable<KeyEvent> observeKeyEvents();
    void sendLoadingState(String playerId, String command);
    Observable<String> observeCommands();

    /**
     * Progress is given per playroom id, as progress out of maxProgress.
     */
    void updateProgress(String playroomId, int maxProgress, int progress);
}
