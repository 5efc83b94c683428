package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * data class for search tag's response
 */
data class SearchTag(
    @SerializedName("_id") val id: String,
    @SerializedName("name") val name: String
)
