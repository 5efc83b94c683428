package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * wrapper for search tag's response
 */
data class SearchTagResponse(
    @SerializedName("tags") val tags: List<SearchTag>
)
