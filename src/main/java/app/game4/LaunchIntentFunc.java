/*
 * Rx mapping function that captures game launch settings when it is built and, each time it is
 * applied to an intent, has GameActivity.fillGameIntent write those settings into that intent.
 * Because it returns the intent it received, it can sit in a map step of an Observable chain that
 * emits intents.
 */
package app.game4;

import android.content.Intent;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.gameclient.GameActivity;

import rx.functions.Func1;

public final class LaunchIntentFunc implements Func1<Intent, Intent> {

    public final GameSession session;
    public final String label;
    public final boolean autoStart;
    public final PlayerMode playerMode;
    public final ItemDetails itemDetails;


    /**
     * All five values are stored as given and reused unchanged on every call, so one instance
     * fills each intent it maps with the same session, label, start choice, player mode and item
     * details.
     */
    public LaunchIntentFunc(GameSession session, String label, boolean autoStart, PlayerMode playerMode, ItemDetails itemDetails) {
        this.session = session;
        this.label = label;
        this.autoStart = autoStart;
        this.playerMode = playerMode;
        this.itemDetails = itemDetails;
    }

    @Override
    public Intent call(Intent intent) {
        // Fills the given intent in place and passes it on.
        GameActivity.fillGameIntent(session, label, autoStart, playerMode, itemDetails, intent);
        return intent;
    }
}
