/*
 * Item action that, when run, logs itself to the game when possible, opens the item details screen
 * for its item and game mode, and emits one placeholder value. Its CREATOR and Parcel constructor
 * rebuild it from the four strings that ItemAction writes.
 */
package app.items;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.activity.ItemDetailsActivity;
import live.hatch.service.IErrorHandler;

import app.activity.BaseActivity;
import app.util.RxUtils;

import rx.Observable;

public class ItemDetailsAction extends ItemAction {

    public ItemDetailsAction(String itemId, String itemName, String gameModeId, String target) {
        super(itemId, itemName, gameModeId, target);
    }

    /**
     * The BaseActivity check is needed for the cast; sendToGame then makes its own GameActivity
     * check. The details screen is started for any activity, and the returned Observable emits
     * RxUtils.NO_VALUE once.
     */
    @Override
    public Observable<?> finishMatchingActivity(Activity activity) {
        if (activity instanceof BaseActivity) {
            sendToGame((BaseActivity) activity);
        }
        activity.startActivity(ItemDetailsActivity.createGameModeIntent(activity, itemId, itemName, gameModeId));

        return Observable.just(RxUtils.NO_VALUE);
    }

    /**
     * Reports UI_BLOCKING as the severity for this action in every case.
     */
    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    /**
     * Rebuilds actions through the Parcel constructor, so fields come back in the order
     * ItemAction.writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ItemDetailsAction> CREATOR = new Parcelable.Creator<ItemDetailsAction>() {

        @Override
        public ItemDetailsAction createFromParcel(Parcel source) {
            return new ItemDetailsAction(source);
        }

        @Override
        public ItemDetailsAction[] newArray(int size) {
            return new ItemDetailsAction[size];
        }
    };

    public ItemDetailsAction(Parcel parcel) {
        super(parcel);
    }
}
