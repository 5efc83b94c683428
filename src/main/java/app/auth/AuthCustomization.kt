/*
 * Holds optional display settings for an authentication option, mapped from JSON by Gson and
 * passed between Android components as a Parcelable.
 */
package app.auth

import android.os.Parcelable
import app.model.ArgbColor as Color
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so an empty constructor call leaves everything unset.
 */
@Parcelize
data class AuthCustomization(
    @SerializedName("label") val label: AuthLabel? = null,
    @SerializedName("backgroundColor") val backgroundColor: Color? = null,
    @SerializedName("iconUrl") val iconUrl: String? = null,
    @SerializedName("description") val description: String? = null
) : Parcelable
