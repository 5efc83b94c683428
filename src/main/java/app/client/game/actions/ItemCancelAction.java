/*
 * A parcelable ItemAction for the cancel choice: finishing it tells the game through sendToGame
 * when the activity allows it, and completes with a single placeholder value.
 */
package app.client.game.actions;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.service.IErrorHandler;

import app.activity.BaseActivity;
import app.items.ItemAction;
import app.util.RxUtils;

import rx.Observable;

/**
 * The cancel choice beside an ItemDetailsAction: it only logs its event to the game and opens
 * nothing.
 */
public class ItemCancelAction extends ItemAction {

    public ItemCancelAction(String itemId, String itemName, String gameModeId, String target) {
        super(itemId, itemName, gameModeId, target);
    }

    public ItemCancelAction(Parcel parcel) {
        super(parcel);
    }

    @Override
    public Observable<?> finishMatchingActivity(Activity activity) {
        // Only a BaseActivity can be sent to; any other activity skips the send, yet the
        // observable below still emits.
        if (activity instanceof BaseActivity) {
            sendToGame((BaseActivity) activity);
        }
        // Emits exactly one NO_VALUE whichever branch ran.
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    /**
     * Rebuilds the action through the ItemAction Parcel constructor; newArray gives an array of
     * nulls.
     */
    public static final Parcelable.Creator<ItemCancelAction> CREATOR = new Parcelable.Creator<ItemCancelAction>() {

        @Override
        public ItemCancelAction createFromParcel(Parcel source) {
            return new ItemCancelAction(source);
        }

        @Override
        public ItemCancelAction[] newArray(int size) {
            return new ItemCancelAction[size];
        }
    };
}
