/*
 * Player entry in a playroom, filled by Gson from the host, profile and _id keys and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order: the host byte, then profile, then id.
 */
package q.a.i3.playroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayroomPlayer implements Parcelable {
  @SerializedName("host")
  public boolean host;

  @SerializedName("profile")
  public String profile;

  /**
   * The JSON key is "_id", not "id".
   */
  @SerializedName("_id")
  public String id;

  public PlayroomPlayer() {
  }

  public String getId() {
    return id;
  }

  public String getProfile() {
    return profile;
  }

  public boolean isHost() {
    return host;
  }

  public void setHost(boolean host) {
    this.host = host;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  /**
   * Labels the profile field as profileId in the output.
   */
  @Override public String toString() {
    return "PlayroomPlayer{" +
      "host=" + host +
      ", profileId='" + profile + '\'' +
      ", id='" + id + '\'' +
      '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // host is written as a byte, 1 for true and 0 for false.
    dest.writeByte(this.host ? (byte) 1 : (byte) 0);
    dest.writeString(this.profile);
    dest.writeString(this.id);
  }

  public PlayroomPlayer(Parcel in) {
    // Any nonzero byte reads back as true.
    this.host = in.readByte() != 0;
    this.profile = in.readString();
    this.id = in.readString();
  }

  public static final Parcelable.Creator<PlayroomPlayer> CREATOR = new Parcelable.Creator<PlayroomPlayer>() {
    @Override
    public PlayroomPlayer createFromParcel(Parcel source) {
      return new PlayroomPlayer(source);
    }

    @Override
    public PlayroomPlayer[] newArray(int size) {
      return new PlayroomPlayer[size];
    }
  };
}
