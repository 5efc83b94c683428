/*
 * DiffUtil callback comparing two result lists: rows match by id, and matched rows count as
 * unchanged only when they are equal.
 */
package app.config2

import androidx.recyclerview.widget.DiffUtil
import app.search.model.SearchResult

class SearchDiffCallback(
  private val oldList: List<SearchResult>,
  private val newList: List<SearchResult>
) : DiffUtil.Callback() {

  /**
   * Example: the same id with a new name makes areItemsTheSame true and this false, so the row is
   * updated in place.
   */
  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldList[oldItemPosition] == newList[newItemPosition]
  }

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldList[oldItemPosition].id == newList[newItemPosition].id
  }

  override fun getNewListSize(): Int {
    return newList.size
  }

  override fun getOldListSize(): Int {
    return oldList.size
  }

}
