/*
 * Gson-mapped pair of an integer version number and a commit string, set once through the
 * constructor.
 */
package q.a.i3.playroom;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
  @SerializedName("version")
  public int version;

  @SerializedName("commit")
  public String commit;

  public VersionInfo(int version, String commit) {
    this.version = version;
    this.commit = commit;
  }
}
