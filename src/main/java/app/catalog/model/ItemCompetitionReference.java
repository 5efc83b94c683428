/*
 * Extends an item-and-version reference with a competition event id, serialized under the
 * "competitionEvent" key. Parceling builds on the parent: writeToParcel writes the parent's two
 * strings first and the event last. The Parcel constructor reads them back in that same order
 * through super(in), so the order in both places must match.
 */
package app.catalog.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ItemCompetitionReference extends ItemReference {

    @SerializedName("competitionEvent")
    public String competitionEvent;

    public ItemCompetitionReference() {
    }

    /**
     * The competitionId argument is stored as competitionEvent.
     */
    public ItemCompetitionReference(String itemId, String itemVersionId, String competitionId) {
        super(itemId, itemVersionId);
        this.competitionEvent = competitionId;
    }

    public ItemCompetitionReference(Parcel in) {
        super(in);
        this.competitionEvent = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The parent check compares itemId and itemVersion. The class test above already rules out
        // a plain ItemReference, so one never equals a competition reference with the same ids.
        if (!super.equals(o)) return false;
        ItemCompetitionReference that = (ItemCompetitionReference) o;
        return Objects.equals(competitionEvent, that.competitionEvent);
    }

    public String getCompetitionEvent() {
        return competitionEvent;
    }

    public void setCompetitionEvent(String competitionEvent) {
        this.competitionEvent = competitionEvent;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), competitionEvent);
    }

    /**
     * The text shows only the competition event, not the inherited item or version ids.
     */
    @Override
    public String toString() {
        return "ItemIdAndCompetitionReference{" +
                "competitionId='" + competitionEvent + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.competitionEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemCompetitionReference> CREATOR = new Creator<ItemCompetitionReference>() {
        @Override
        public ItemCompetitionReference createFromParcel(Parcel source) {
            return new ItemCompetitionReference(source);
        }

        @Override
        public ItemCompetitionReference[] newArray(int size) {
            return new ItemCompetitionReference[size];
        }
    };
}
