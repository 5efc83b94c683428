/*
 * Two sizes, read by Gson from the JSON codes "S" and "M".
 */
package live.hatch.data.profile;

import com.google.gson.annotations.SerializedName;

public enum PresentationMode {
    @SerializedName("S")
    SMALL,

    @SerializedName("M")
    MEDIUM
}
