/*
 * Gson reads and writes each offer layout as its identical upper-case name.
 */
package live.hatch.data.billing

import com.google.gson.annotations.SerializedName

enum class OfferClientLayout {
    @SerializedName("INTRODUCTORY") INTRODUCTORY,
    @SerializedName("DISCOUNT") DISCOUNT,
    @SerializedName("FREE_TRIAL") FREE_TRIAL
}
