/*
 * Builds intents that open this activity for a game item. createIntent subscribes nothing itself:
 * it maps each value from the LobbyController invite observable for the item's id to an intent
 * carrying the item's content tag under EXTRA_GAME_ID.
 */
package live.hatch.gameclient;

import android.content.Context;
import android.content.Intent;

import live.hatch.data.item.ItemDetails;

import app.presenter.LobbyController;

import rx.Observable;

public class GameLaunchActivity extends IPActivity {

    public static Observable<Intent> createIntent(
        Context context,
        ItemDetails details,
        LobbyController presenter
    ) {
        // The invite result is ignored; it only decides when and how often an intent is emitted.
        return presenter.observeLobbyInvite(details.getItemId(), false)
            .map(inviteResult -> {
                Intent i = new Intent(context, GameLaunchActivity.class);
                i.putExtra(EXTRA_GAME_ID, details.getContentTag());
                return i;
            });
    }
}
