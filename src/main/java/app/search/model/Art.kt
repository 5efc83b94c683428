/*
 * Gson fills both fields from the JSON keys url and preview.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class Art(
    @SerializedName("url") val url: String,
    @SerializedName("preview") val image64Preview: String
)
