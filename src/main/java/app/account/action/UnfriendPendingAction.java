/*
 * Action that applies an unfriend locally and then returns the server call. It lowers the mutual
 * count by one, merges a copy of the person with relationship HAS_ACCOUNT into the user data
 * service, and returns unfriend for the person's id. The local changes take effect when execute
 * runs, before any subscription and regardless of the server result. The person is parcelled as a
 * Gson JSON string, and the severity is MINOR.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import live.hatch.HatchApplication;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.UserProfile;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;

public class UnfriendPendingAction extends BaseAction {

    public final UserProfile person;

    public UnfriendPendingAction(UserProfile person) {
        this.person = person;
    }

    @Override
    public Observable<?> execute(Application application) {
        IUserDataService userDataService = ((HatchApplication)application).getUserDataService();
        // A delta of -1 makes this call a decrement.
        PersonStatusViewModel.increaseMutualCount(userDataService, -1);
        // Done before the request is built, so the cached user reflects the change while the
        // request is in flight.
        userDataService.mergeUser(PersonStatusViewModel.copyWithRelationship(person, RelationshipStatus.HAS_ACCOUNT, false, userDataService));
        return userDataService.unfriend(person.getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.MINOR;
    }

    public static final Parcelable.Creator<UnfriendPendingAction> CREATOR = new Parcelable.Creator<UnfriendPendingAction>() {
        @Override
        public UnfriendPendingAction createFromParcel(Parcel in) {
            return new UnfriendPendingAction(in);
        }

        @Override
        public UnfriendPendingAction[] newArray(int size) {
            return new UnfriendPendingAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this.person));
    }

    public UnfriendPendingAction(Parcel in) {
        // Reads the JSON string written by writeToParcel; fields that Gson does not serialize for
        // UserProfile come back at their defaults.
        this.person = new Gson().fromJson(in.readString(), UserProfile.class);
        (new StringBuilder()).append("Read pending unfriend, person: ").append(this.person).toString();
    }
}
