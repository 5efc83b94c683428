package q.a.i3.playroom;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a version check: whether the app is up to date, and where to get the update.
 */
public class UpdateInfo {
  @SerializedName("upToDate")
  public boolean upToDate;

  @SerializedName("details")
  public String details;

  public boolean isUpToDate() {
    return upToDate;
  }

  public String getDetails() {
    return details;
  }
}
