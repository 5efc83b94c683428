/*
 * Callbacks the search logic uses to update its screen: counts, empty and error states, messages,
 * categories, row images and navigation to a game, plus access to the SearchRepository.
 */
package app.config2

import android.widget.ImageView
import live.hatch.search.SearchRepository

interface SearchCommunicationInterface {

	fun showCount(query: String, count: Int)

	fun showEmpty()

	fun showMessage(title: String, message: String)

	/**
	 * holderPosition is the row's adapter position; either image URL may be null.
	 */
	fun loadImage(holderPosition: Int, imageView: ImageView, gameUrl: String?, previewUrl: String?)

	fun showCategory(name: String, id: Int)

	fun navigateToGame(gameId: String, gameName: String, holderPosition: Int)

	/**
	 * Both error callbacks take the action to rerun when the user retries.
	 */
	fun showErrorWithRetry(exception: Exception, retryAction: Runnable)

	fun showError(exception: Exception, retryAction: Runnable)

	fun getRepository(): SearchRepository
}
