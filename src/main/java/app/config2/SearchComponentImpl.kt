/*
 * Builds one SearchRepository over the given API and a context-backed cache store, hands it out,
 * and forwards refresh to it.
 */
package app.config2

import android.content.Context
import androidx.fragment.app.Fragment
import app.config2.cache.SearchCacheStore
import live.hatch.search.SearchFragment
import live.hatch.search.SearchRepository

class SearchComponentImpl(
	context: Context,
	network: SearchApi
) : SearchComponent {

	override fun getRepository() = repository

	/**
	 * Each call creates a new fragment instance.
	 */
	override fun getFragment(): Fragment = SearchFragment.newInstance()

	override fun refresh() {
		repository.refresh()
	}

	private val repository: SearchRepository = SearchRepository(network, SearchCacheStore(context))
}
