package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * data class for search result's response
 */
data class SearchResult(
    @SerializedName("_id") val id: String,
    @SerializedName("contentType") val contentType: String,
    @SerializedName("name") val name: String,
    @SerializedName("selectedArt") val art: Art?
)
