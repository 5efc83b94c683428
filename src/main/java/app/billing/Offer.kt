/*
 * Describes a billing offer read from JSON and passable through parcels; whether it has been seen
 * comes from its optional timestamps.
 */
package app.billing

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import live.hatch.data.billing.BillingPlatformServiceName
import live.hatch.data.billing.OfferClientLayout

@Parcelize
data class Offer(
    @SerializedName("_id") val id: String,
    @SerializedName("clientLayout") val layout: OfferClientLayout?,
    @SerializedName("offerTitle") val title: String?,
    @SerializedName("offerTextAsHtml") val bodyHtml: String?,
    @SerializedName("sku") val sku: String,
    @SerializedName("slug") val slug: String?,
    @SerializedName("skuNormalPrice") val defaultSku: String,
    @SerializedName("subscriptionPlatform") val platform: BillingPlatformServiceName,
    @SerializedName("timestamps") val timestamps: OfferTimestamps?
) : Parcelable {
    /**
     * Declared outside the constructor, so parcelling, equals and copy ignore it and it is zero
     * after unparcelling; Gson skips it only when configured to honor Expose.
     */
    @IgnoredOnParcel
    @Expose(deserialize = false, serialize = false)
    var position: Int = 0

    /**
     * False when timestamps is null or when its seenAt is null.
     */
    val hasSeenAt: Boolean
        get() = timestamps?.seenAt != null

    val isUnseen: Boolean
        get() = !hasSeenAt
}
