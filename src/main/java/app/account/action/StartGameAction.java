/*
 * Starts a game from a GameModeReference by building GameStartOptions from the stored start mode
 * and event metadata and passing them to the recommendation service's launchFromPair. All four
 * fields, including the label, are parceled in a fixed order, with the mode sent as its integer
 * value.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.base.GameStartMode;
import live.hatch.service.IErrorHandler;

import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.multiplayer.group.GameModeReference;

import rx.Observable;

public class StartGameAction extends BaseAction {
    public static final Creator<app.account.action.StartGameAction> CREATOR = new Creator<app.account.action.StartGameAction>() {
        @Override
        public app.account.action.StartGameAction createFromParcel(Parcel in) {
            return new app.account.action.StartGameAction(in);
        }

        @Override
        public app.account.action.StartGameAction[] newArray(int size) {
            return new app.account.action.StartGameAction[size];
        }
    };

    public final GameModeReference source;
    public final GameStartMode mode;
    public final String label;
    public final GameEvent meta;

    public StartGameAction(GameModeReference source, GameStartMode mode, String label, GameEvent meta) {
        this.source = source;
        this.mode = mode;
        this.label = label;
        this.meta = meta;
    }

    public StartGameAction(Parcel in) {
        source = in.readParcelable(GameModeReference.class.getClassLoader());
        // The mode crosses the Parcel as an int: getIntValue on write, GameStartMode.from on read,
        // so those two conversions must map the same values.
        mode = GameStartMode.from(in.readInt());
        label = in.readString();
        meta = in.readParcelable(GameEvent.class.getClassLoader());
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        // Options are built fresh on each execute call from mode and meta.
        GameStartOptions params = new GameStartOptions(mode, meta);
        return atbApplication.getRecommendationService()
                .launchFromPair(source, params)
                .toObservable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order source, mode, label, meta must match the Parcel constructor.
        dest.writeParcelable(source, flags);
        // mode must be non-null here, since getIntValue is called on it directly.
        dest.writeInt(mode.getIntValue());
        dest.writeString(label);
        dest.writeParcelable(meta, flags);
    }
}
