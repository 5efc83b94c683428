/*
 * Wraps one ItemProposalAnswerReference, read by Gson from the key "answer" and passed between
 * components as a Parcelable through its superclass AbstractParcelable. In the parcel it is stored
 * as the nested answer and nothing else.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.notification.data.AbstractParcelable;

public class AnswerReference extends AbstractParcelable {

    @SerializedName("answer")
    public ItemProposalAnswerReference answer;

    public AnswerReference() {
    }

    public ItemProposalAnswerReference getAnswer() {
        return answer;
    }

    public void setAnswer(ItemProposalAnswerReference answer) {
        this.answer = answer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates to the answer's own parcel writing; a null answer is written as a null marker
        // and reads back as null.
        dest.writeParcelable(this.answer, flags);
    }

    public AnswerReference(Parcel in) {
        // Reading mirrors writeToParcel: one nested parcelable, created with
        // ItemProposalAnswerReference's class loader.
        this.answer = in.readParcelable(ItemProposalAnswerReference.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AnswerReference> CREATOR = new Parcelable.Creator<AnswerReference>() {
        @Override
        public AnswerReference createFromParcel(Parcel source) {
            return new AnswerReference(source);
        }

        @Override
        public AnswerReference[] newArray(int size) {
            return new AnswerReference[size];
        }
    };
}
