/*
 * RecyclerView adapter showing search results as title rows with an image. The caller supplies the
 * click listener and image loader, and updateItems diffs the new list against the held copy so
 * only changed rows are redrawn.
 */
package app.config2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.search.model.SearchResult

class SearchResultsAdapter(
  val listener: (SearchResult, Int) -> Unit,
  val imageLoader: (Int, ImageView, gameImage: String?, previewImage: String?) -> Unit
) : RecyclerView.Adapter<SearchResultsAdapter.ViewHolder>() {

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The double-bang makes a layout without these ids fail when the holder is created.
     */
    val imageView: ImageView = itemView.findViewById(R.id.item_search_result_image)!!
    val titleView: TextView = itemView.findViewById(R.id.item_search_result_text)!!
  }

  private val items = mutableListOf<SearchResult>()

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val result = items[position]

    holder.titleView.text = result.name

    // Both image arguments are null when the result has no art.
    imageLoader.invoke(
      position,
      holder.imageView,
      result.art?.url,
      result.art?.image64Preview
    )

    holder.itemView.setOnClickListener {
      // Passes the holder's position at click time, which can differ from the bound position after
      // moves.
      listener.invoke(result, holder.adapterPosition)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val itemView = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_search_result, parent, false)
    return ViewHolder(itemView)
  }

  fun updateItems(list: List<SearchResult>) {
    // The diff must run before items is cleared, since the callback reads this same list.
    val updatesCallback = DiffUtil.calculateDiff(SearchDiffCallback(items, list))
    items.clear()
    items.addAll(list)
    updatesCallback.dispatchUpdatesTo(AdapterListUpdateCallback(this))
  }

  override fun getItemCount(): Int {
    return items.size
  }
}
