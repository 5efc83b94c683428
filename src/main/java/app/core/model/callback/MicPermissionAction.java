package app.core.model.callback;

import android.Manifest;
import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.account.action.BaseAction;

import rx.Observable;

/**
 * Asks for the microphone permission, after the rationale for it was shown. Emits whether it was
 * granted.
 */
public class MicPermissionAction extends BaseAction {
    /** The request code of the audio permission prompt. */
    public static final int REQUEST_CODE = 37;
    /** Each request gets its own key, so an earlier answer is not reused. */
    public static final AtomicInteger requestCounter = new AtomicInteger(1);

    @Override
    public Observable<?> execute(Application application) {
        return ((HatchApplication) application).getPermissionApi().requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE, requestCounter.getAndIncrement());
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    public static final Parcelable.Creator<MicPermissionAction> CREATOR = new Parcelable.Creator<MicPermissionAction>() {
        @Override
        public MicPermissionAction createFromParcel(Parcel parcel) {
            return new MicPermissionAction();
        }

        @Override
        public MicPermissionAction[] newArray(int size) {
            return new MicPermissionAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
