/*
 * Parcelable callback that hands a chosen end time to a CompetitionEditorActivity. It holds no
 * state, so writeToParcel writes nothing and CREATOR just builds a new instance. This lets the
 * callback travel inside an Intent or Bundle and be applied to whichever activity receives the
 * picked value.
 */
package app.tournament.stage;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.activity.competition.CompetitionEditorActivity;

import org.threeten.bp.ZonedDateTime;

import app.account.action.ActivityCallback;

public class EditorEndTimeSetter implements ActivityCallback<ZonedDateTime> {
    public static final Parcelable.Creator<EditorEndTimeSetter> CREATOR = new Parcelable.Creator<EditorEndTimeSetter>() {
        @Override
        public EditorEndTimeSetter createFromParcel(Parcel parcel) {
            return new EditorEndTimeSetter();
        }

        @Override
        public EditorEndTimeSetter[] newArray(int i) {
            return new EditorEndTimeSetter[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * Throws ClassCastException if the activity given is not a CompetitionEditorActivity.
     */
    @Override
    public void accept(Activity activity, ZonedDateTime zonedDateTime) {
        ((CompetitionEditorActivity) activity).setEndTime(zonedDateTime);
    }
}
