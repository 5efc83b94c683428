/*
 * Request body that Gson serializes as a single "pinCode" field.
 */
package q.a.i3.playroom;

import com.google.gson.annotations.SerializedName;

public class PinCodeRequest {
  @SerializedName("pinCode")
  public String pinCode;

  public PinCodeRequest(String pinCode) {
    this.pinCode = pinCode;
  }
}
