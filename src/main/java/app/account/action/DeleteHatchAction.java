/*
 * Action for a Post entry: execute sends the entry through the content service's publishContent
 * call and shows a completion toast, while parceling stores the entry as Gson JSON rather than as
 * a Parcelable.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.widget.Toast;

import com.google.gson.Gson;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IErrorHandler;

import app.hatch.model.Post;

import rx.Observable;

public class DeleteHatchAction extends BaseAction {
    public static final Creator<app.account.action.DeleteHatchAction> CREATOR = new Creator<app.account.action.DeleteHatchAction>() {
        @Override
        public app.account.action.DeleteHatchAction createFromParcel(Parcel in) {
            return new app.account.action.DeleteHatchAction(in);
        }

        @Override
        public app.account.action.DeleteHatchAction[] newArray(int size) {
            return new app.account.action.DeleteHatchAction[size];
        }
    };

    public final Post entry;

    public DeleteHatchAction(Post entry) {
        this.entry = entry;
    }

    public DeleteHatchAction(Parcel in) {
        // Must mirror writeToParcel: the single string is Gson JSON of the Post, decoded into a
        // new Post instance; a null entry is written as the JSON null and read back as null.
        String json = in.readString();
        entry = new Gson().fromJson(json, Post.class);
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        // observeOn puts doOnCompleted on the main scheduler so the toast is shown from there; on
        // error doOnCompleted never fires and nothing is shown.
        return atbApplication.getContentService().publishContent(entry)
                .observeOn(atbApplication.getSessionStore().getMainScheduler())
                .doOnCompleted(() -> {
                    Toast.makeText(atbApplication.getApplicationContext(), R.string.hatch_delete_completed, Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the entry's fields by reflection, so the fields of Post must be
        // Gson-serializable for the round trip to work.
        dest.writeString(new Gson().toJson(entry));
    }
}
