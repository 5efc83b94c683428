/*
 * Parcelable base for actions on an item that carry the item id, item name, game mode id and a
 * target name; subclasses decide what happens when the action runs. sendToGame lets a subclass
 * record the action as an event in a running game's view model. The parcel write and read steps
 * must keep the same field order so that an action survives being passed between components.
 */
package app.items;

import android.os.Parcel;

import live.hatch.gameclient.GameActivity;

import app.account.action.ActivityAction;
import app.activity.BaseActivity;
import app.game.viewmodel.GameViewModel;
import app.util.ListUtil;

public abstract class ItemAction implements ActivityAction {

    public final String itemId;
    public final String itemName;
    public final String gameModeId;
    public final String target;

    public ItemAction(String itemId, String itemName, String gameModeId, String target) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.gameModeId = gameModeId;
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does nothing unless the activity is a GameActivity with a view model. The target is used as
     * the event name, and only itemId and gameModeId go into the map; itemName is not logged.
     */
    public void sendToGame(BaseActivity<?> activity) {
        if (activity instanceof GameActivity)  {
            GameViewModel gameViewModel = ((GameActivity) activity).getViewModel();
            if (gameViewModel != null) {
                gameViewModel.logEvent(target, ListUtil.mapOf(
                        "itemId", this.itemId,
                        "gameModeId", this.gameModeId
                ));
            }
        }
    }

    /**
     * Writes the four strings in the order the Parcel constructor reads them back; a field added
     * here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.gameModeId);
        dest.writeString(this.target);
    }

    /**
     * Reads itemId, itemName, gameModeId, target in that order, matching writeToParcel.
     */
    public ItemAction(Parcel parcel) {
        this.itemId = parcel.readString();
        this.itemName = parcel.readString();
        this.gameModeId = parcel.readString();
        this.target = parcel.readString();
    }
}
