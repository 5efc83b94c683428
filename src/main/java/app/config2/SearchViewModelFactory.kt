/*
 * ViewModel factory that ignores modelClass and builds a SearchViewModel over the given repository
 * on each call.
 */
package app.config2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import live.hatch.search.SearchViewModel

class SearchViewModelFactory(
	val repository: SearchRepo
) : ViewModelProvider.Factory {

	@Suppress("unchecked_cast")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return SearchViewModel(repository) as T
	}
}
