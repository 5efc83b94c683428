/*
 * Holds an offer's optional seen and expiry times as parsed from JSON.
 */
package app.billing

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.threeten.bp.ZonedDateTime

/**
 * All fields are nullable, and nothing keeps expiresAt and expiresInSeconds consistent.
 */
@Parcelize
data class OfferTimestamps(
    @SerializedName("seenAt") val seenAt: ZonedDateTime?,
    @SerializedName("expiresAt") val expiresAt: ZonedDateTime?,
    @SerializedName("expiresInSeconds") val expiresInSeconds: Long?
) : Parcelable
