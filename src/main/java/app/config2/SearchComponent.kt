/*
 * Contract exposing a search repository, a search screen fragment and a refresh trigger.
 */
package app.config2

import androidx.fragment.app.Fragment
import live.hatch.search.SearchRepository

interface SearchComponent {

	fun getRepository(): SearchRepository

	fun getFragment(): Fragment

	fun refresh()

}
