/*
 * Runs a search screen where the user filters results by typing a query or tapping tag chips.
 * SearchViewModel holds the data and decisions, while the host activity handles navigation,
 * errors, images and messages. onAttach captures the host before onCreateView, which needs the
 * host's repository to build the view model. onCreateView creates the view model, binds the tags,
 * results and search bar to its LiveData, and then starts loading. Every observer is tied to
 * viewLifecycleOwner, so it stops when the view is destroyed, and onDestroyView asks the host to
 * show its empty state.
 */
package live.hatch.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.config2.R
import app.config2.SearchResultsAdapter
import app.config2.SearchCommunicationInterface
import app.config2.SearchViewModelFactory
import app.search.model.SearchResult
import app.search.model.SearchTag
import app.config2.view.hideKeyboard
import app.config2.view.setVisibleOrGone

import com.google.android.material.chip.Chip
import com.nex3z.flowlayout.FlowLayout

import live.hatch.search.view.ExtendedSearchView

class SearchFragment : Fragment() {
    companion object {
        fun newInstance(): SearchFragment = SearchFragment()
    }

    /**
     * All three are set during onAttach or onCreateView. searchView is read only inside click
     * listeners, which cannot fire until onCreateView has returned, even though initTagViews runs
     * before initSearchView.
     */
    private lateinit var viewModel: SearchViewModel
    private lateinit var communicationInterface: SearchCommunicationInterface
    private lateinit var searchView: ExtendedSearchView

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fail on attach when the host does not implement SearchCommunicationInterface, because every later
        // callback and the view model's repository depend on communicationInterface.
        if (context is SearchCommunicationInterface) {
            communicationInterface = context
        } else {
            throw RuntimeException("Parent activity must implement SearchCommunicationInterface")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_search, container, false)

        val factory = SearchViewModelFactory(communicationInterface.getRepository())
        // The provider is scoped to this fragment, so a recreated view gets the same view model
        // back. The factory is consulted only when no instance exists yet.
        val provider = ViewModelProviders.of(this, factory)
        viewModel = provider.get(SearchViewModel::class.java)

        initTagViews(view, inflater)

        initSearchResults(view)

        initSearchView(view)

        // Each emission is destructured into an exception and a callback. Server errors go to the
        // retry variant, and connection errors below go to the plain showError.
        viewModel.serverError2.observe(viewLifecycleOwner) { (exception, callback) ->
            communicationInterface.showErrorWithRetry(exception, callback)
        }

        viewModel.networkConnectionError2.observe(viewLifecycleOwner) { (exception, callback) ->
            communicationInterface.showError(exception, callback)
        }

        val bar = view.findViewById<ProgressBar>(R.id.fragment_search_progress)!!
        viewModel.progressVisible2.observe(viewLifecycleOwner) { setVisibleOrGone(bar, it) }

        val noResultsView = view.findViewById<TextView>(R.id.fragment_search_no_results_found)!!
        viewModel.noResultsFoundVisible2.observe(viewLifecycleOwner) { setVisibleOrGone(noResultsView, it) }

        // This runs on every onCreateView, so tags and results are reloaded each time the view is
        // rebuilt, for example when returning from the back stack.
        viewModel.loadTagsAndAllSearchResults()

        return view
    }

    override fun onDestroyView() {
        communicationInterface.showEmpty()

        super.onDestroyView()
    }


    private fun inflateTagView(inflater: LayoutInflater, layout: FlowLayout, tag: SearchTag) {
        val tagView = inflater.inflate(R.layout.item_search_tag, layout, false)

        // Only a Chip can carry the tag text and click handling. If the inflated layout is
        // anything else, the tag is silently skipped and never added.
        if (tagView is Chip) {
            tagView.text = tag.name

            tagView.setOnClickListener {
                // The view model decides whether to navigate and supplies the tag and position.
                // After that, the search text is hidden and the keyboard is dismissed, but only
                // when some view currently holds focus.
                viewModel.onTagClick(tag) { searchTag, position ->
                    communicationInterface.navigateToGame(searchTag.id, searchTag.name, position)
                }

                searchView.setSearchTextVisibility(View.GONE)

                activity?.currentFocus?.let { hideKeyboard(it) }
            }

            layout.addView(tagView)
        }
    }

    private fun initSearchResults(view: View) {
        val adapter = SearchResultsAdapter(
            { searchResult, position ->
                notifyResultSelected(searchResult, position, view)
            },
            { breakpoint, imageView, gameId, source ->
                communicationInterface.loadImage(breakpoint, imageView, gameId, source)
            })

        view.findViewById<RecyclerView>(R.id.fragment_search_results)!!.adapter = adapter

        viewModel.searchResults.observe(viewLifecycleOwner) {
            adapter.updateItems(it)
        }
    }

    private fun initSearchView(view: View) {
        searchView = view.findViewById(R.id.fragment_search_bar)!!
        // Submitting and typing both go through the same view model method. Returning false leaves
        // the SearchView's default handling in place.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.onSearchQueryTextChanged(query) { text2, position ->
                    communicationInterface.showCategory(text2, position)
                }

                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.onSearchQueryTextChanged(newText) { text2, position ->
                    communicationInterface.showCategory(text2, position)
                }

                return false
            }
        })

        viewModel.searchText.observe(viewLifecycleOwner) {
            // Mirrors the view model's text into the bar without submitting it.
            searchView.setQuery(it, false)
        }
    }

    private fun initTagViews(view: View, inflater: LayoutInflater) {
        val tagListView = view.findViewById<FlowLayout>(R.id.fragment_search_tags)!!
        val selectedTagView = view.findViewById<Chip>(R.id.fragment_search_selected_tag)!!

        viewModel.tagList.observe(viewLifecycleOwner) {
            // Existing chips are cleared first, so each emission replaces the tag list instead of
            // appending to it.
            if (tagListView.childCount > 0) tagListView.removeAllViews()
            for (tag in it) {
                inflateTagView(inflater, tagListView, tag)
            }
        }

        // Emissions only ever show the chip. It is hidden again solely by its close icon below,
        // which also restores the search text hidden by a tag click.
        viewModel.selectedTag.observe(viewLifecycleOwner) {
            selectedTagView.text = it
            selectedTagView.visibility = View.VISIBLE
        }

        selectedTagView.setOnCloseIconClickListener {
            viewModel.onCloseSelectedTag()
            selectedTagView.visibility = View.GONE

            searchView.setSearchTextVisibility(View.VISIBLE)
        }
    }

    private fun notifyResultSelected(searchResult: SearchResult, position: Int, view: View) {
        communicationInterface.showCount(searchResult.id, position)
        communicationInterface.showMessage(searchResult.id, searchResult.name)

        // Moves focus onto the root view and away from the search field.
        view.requestFocus()
    }
}
