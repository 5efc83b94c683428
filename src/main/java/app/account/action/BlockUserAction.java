package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.HatchApplication;

import rx.Observable;

/**
 * Removes the member whose id is value from the group. That id is the only state carried in the parcel.
 */
public class BlockUserAction extends ParcelableStringAction {

    /**
     * Android rebuilds the action from a parcel through this creator, reading the single string
     * back.
     */
    public static final Parcelable.Creator<BlockUserAction> CREATOR = new Parcelable.Creator<BlockUserAction>() {
        @Override
        public BlockUserAction createFromParcel(Parcel parcel) {
            return new BlockUserAction(parcel);
        }

        @Override
        public BlockUserAction[] newArray(int i) {
            return new BlockUserAction[i];
        }
    };

    @Override
    public Observable<?> execute(Application application) {
        return ((HatchApplication)application).getCrashReporter().leaveGroup2(this.value);
    }

    public BlockUserAction(String id) {
        super(id);
    }

    public BlockUserAction(Parcel in) {
        super(in);
    }
}
