/*
 * Parcelable wrapper around a single session string that Gson reads from the "session" key.
 * writeToParcel and the Parcel constructor move only that one string, so if fields are added both
 * must read and write them in the same order.
 */
package app.notification.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Session extends AbstractParcelable {

  @SerializedName("session")
  public String session;

  public Session() {
  }

  public String getSession() {
    return session;
  }

  public void setSession(String session) {
    this.session = session;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(session);
  }

  public Session(Parcel in) {
    session = in.readString();
  }

  /**
   * Android looks up this static CREATOR field to rebuild a Session from a Parcel.
   */
  public static final Creator<Session> CREATOR = new Creator<Session>() {
    @Override
    public Session createFromParcel(Parcel source) {
      return new Session(source);
    }

    @Override
    public Session[] newArray(int size) {
      return new Session[size];
    }
  };
}
