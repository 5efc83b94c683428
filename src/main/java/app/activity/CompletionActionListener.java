/*
 * Adapts an Rx Action0 to MediaPlayer completion, calling the action on every completion and
 * ignoring which player finished.
 */
package app.activity;

import android.media.MediaPlayer;

import rx.functions.Action0;

public final class CompletionActionListener implements MediaPlayer.OnCompletionListener {

    public final Action0 action;

    public CompletionActionListener(Action0 action) {
        this.action = action;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        action.call();
    }
}
