/*
 * Reuses the parent leave-group dialog but inflates a different layout. The factory packs the
 * item, game item and event through the parent's putArguments. onCreateView hands the inflated
 * view to the parent's bindViews, so all behaviour beyond the layout comes from the parent.
 */
package app.multiplayer.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.multiplayer.LeaveGroupForSinglePlayerDialog;

import app.rx.GameEvent;

public class CompetitionDisabledDialog extends LeaveGroupForSinglePlayerDialog {
    public static CompetitionDisabledDialog newInstance3(ItemDetails itemDetails, ItemDetails multiplayerGameItem, GameEvent gameEvent) {
        CompetitionDisabledDialog dialog = new CompetitionDisabledDialog();
        putArguments(itemDetails, multiplayerGameItem, gameEvent, dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the dialog framework adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_competition_disabled_for_group, container, false);
        bindViews(view);
        return view;
    }
}
