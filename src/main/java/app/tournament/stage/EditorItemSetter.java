/*
 * Stateless Parcelable callback that passes a selected game's ItemDetails to a
 * CompetitionEditorActivity through setGameDetails. Because nothing is written to the parcel,
 * CREATOR rebuilds it as a new empty instance, so it can be carried through Intents or Bundles and
 * applied to the receiving activity.
 */
package app.tournament.stage;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.activity.competition.CompetitionEditorActivity;
import live.hatch.data.item.ItemDetails;

import app.account.action.ActivityCallback;

public class EditorItemSetter implements ActivityCallback<ItemDetails> {
    public static final Parcelable.Creator<EditorItemSetter> CREATOR = new Parcelable.Creator<EditorItemSetter>() {
        @Override
        public EditorItemSetter createFromParcel(Parcel parcel) {
            return new EditorItemSetter();
        }

        @Override
        public EditorItemSetter[] newArray(int i) {
            return new EditorItemSetter[i];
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
     * The activity must be a CompetitionEditorActivity, otherwise the cast throws.
     */
    @Override
    public void accept(Activity activity, ItemDetails itemDetails) {
        ((CompetitionEditorActivity) activity).setGameDetails(itemDetails);
    }
}
