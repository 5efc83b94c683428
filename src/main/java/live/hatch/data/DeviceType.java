/*
 * Device categories that Gson reads from the strings MOBILE, TV and TABLET.
 */
package live.hatch.data;

import com.google.gson.annotations.SerializedName;

public enum DeviceType {
    @SerializedName("MOBILE")
    MOBILE,
    @SerializedName("TV")
    TV,
    @SerializedName("TABLET")
    TABLET
}
