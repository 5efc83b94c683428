package app.auth

import android.os.Parcelable
import app.model.ArgbColor as Color
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * @param text String
 * @param color [Color]
 */
@Parcelize
data class AuthLabel(
    @SerializedName("text") val text: String = "",
    @SerializedName("color") val color: Color? = null
) : Parcelable
