/*
 * Base for actions whose whole parcel is one string: the Parcel constructor reads it and
 * writeToParcel writes it, so a subclass creator only forwards the Parcel to super. Subclasses
 * report UI_BLOCKING severity unless they override getSeverity.
 */
package app.account.action;

import android.os.Parcel;

import live.hatch.service.IErrorHandler;

/**
 * Super class for actions containing a single String parameter only.
 */
public abstract class ParcelableStringAction extends BaseAction {
    /**
     * May be null; Parcel writeString and readString carry a null string through unchanged.
     */
    public final String value;

    public ParcelableStringAction(Parcel in) {
        this.value = in.readString();
    }

    public ParcelableStringAction(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
    }
}
