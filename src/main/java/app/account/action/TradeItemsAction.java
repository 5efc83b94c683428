/*
 * Launches a game from two ItemDetails and a GameStartOptions through the recommendation service's
 * launchGame call, converting its result to an Observable. The two items, the options and a note
 * string are parceled in that fixed order.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.rx.GameStartOptions;

import rx.Observable;

public class TradeItemsAction extends BaseAction {
    public static final Creator<TradeItemsAction> CREATOR = new Creator<TradeItemsAction>() {
        @Override
        public TradeItemsAction createFromParcel(Parcel in) {
            return new TradeItemsAction(in);
        }

        @Override
        public TradeItemsAction[] newArray(int size) {
            return new TradeItemsAction[size];
        }
    };

    public final ItemDetails first;

    public final ItemDetails second;

    public final GameStartOptions params;
    public final String note;

    public TradeItemsAction(ItemDetails first, ItemDetails second, GameStartOptions params, String note) {
        this.first = first;
        this.second = second;
        this.params = params;
        this.note = note;
    }


    public TradeItemsAction(Parcel in) {
        // Reads in exactly the order writeToParcel writes: first, second, params, then note;
        // swapping first and second would silently swap the items handed to launchGame.
        this.first = in.readParcelable(ItemDetails.class.getClassLoader());
        this.second = in.readParcelable(ItemDetails.class.getClassLoader());
        this.params = in.readParcelable(GameStartOptions.class.getClassLoader());
        this.note = in.readString();
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;

        // toObservable turns launchGame's result into the Observable type that execute must
        // return.
        return atbApplication.getRecommendationService()
                .launchGame(first, second, params)
                .toObservable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with the caller's flags and read back with each class's
        // own class loader.
        dest.writeParcelable(first, flags);
        dest.writeParcelable(second, flags);
        dest.writeParcelable(params, flags);
        dest.writeString(note);
    }
}
