package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * wrapper for search result's response
 */
data class SearchResultResponse(
    @SerializedName("results") val results: List<SearchResult>
)
