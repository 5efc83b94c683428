/*
 * Resumable playroom contract that streams playrooms, key events and command strings. It sends a
 * player's loading state, and reports a playroom's progress as progress out of maxProgress.
 */
package app.presenter;

import android.view.KeyEvent;

import live.hatch.data.playroom.Playroom;

import rx.Observable;
import app.rx.ResumableComponent;

/**
 * Exposes the playroom's playrooms and key events as streams.
 */
public interface PlayroomController extends ResumableComponent {
    Observable<Playroom> observePlayrooms();
    Observable<KeyEvent> observeKeyEvents();
    void sendLoadingState(String playerId, String command);
    Observable<String> observeCommands();

    void updateProgress(String playroomId, int maxProgress, int progress);
}
