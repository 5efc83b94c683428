/*
 * Shows search results taken from the fragment arguments as a list, and routes taps either to an
 * article screen or to the presenter. The Android lifecycle runs onViewCreated before onResume:
 * the first sets up the RecyclerView and both click listeners, and the second hands them to a new
 * SearchResultsAdapter. An item click finds the tapped article by the row's tag among the
 * adapter's items. It then writes the article's id and search terms into the SupportController's
 * bundle and swaps in an ArticleFragment. The presenter is never assigned here, yet every click
 * casts it to SupportController and uses it.
 */
package app.support.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.IdResources;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.StringResources;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.sdk.support.ArticleDetail;
import app.sdk.support.adapter.SearchResultsAdapter;
import app.sdk.support.controller.SupportController;
import app.sdk.support.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is responsible to show search results. It does not perform search operation to
 * retrieve results. Top 3 results are shown in list view along with show all button.
 */
public class SearchResultFragment extends BaseSupportFragment {
    public RecyclerView resultsList;
    public View.OnClickListener itemClickListener;
    public View.OnClickListener showAllClickListener;
    public SearchPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__search_result_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(StringResources.hs__search_result_title));
        // A missing key gives null, which is passed to the adapter unchanged; getArguments()
        // itself must not be null.
        List results = getArguments().getParcelableArrayList("search_fragment_results");
        // For example, 5 results become indices 0 to 2; subList is a view onto the argument list,
        // not a copy.
        if (results != null && results.size() > 3)
            results = results.subList(0, 3);

        // A new adapter is built on each resume with the listeners created in onViewCreated.
        SearchResultsAdapter adapter = new SearchResultsAdapter(results, itemClickListener, showAllClickListener);
        this.resultsList.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultsList = (RecyclerView) view.findViewById(IdResources.search_result);
        resultsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag must be a String publishId, or this cast throws.
                String id = (String) v.getTag();
                List<ArticleDetail> questions = ((SearchResultsAdapter) resultsList.getAdapter()).items;
                ArticleDetail selected = null;

                // The first article whose publishId matches wins; if none matches, selected stays
                // null and only the id is written.
                if (questions != null) for (ArticleDetail q : questions) {
                    if (q.publishId.equals(id)) {
                        selected = q;
                        break;
                    }
                }

                ArrayList<String> searchTerms = selected != null ? selected.searchTerms : null;
                SupportController controller = (SupportController) presenter;
                boolean tablet = LogUtils.isTablet(controller.context);
                // The controller's bundle is changed in place, so a searchTerms entry from an
                // earlier click remains when this article has none.
                controller.bundle.putString("questionPublishId", id);
                if (searchTerms != null) {
                    controller.bundle.putStringArrayList("searchTerms", searchTerms);
                }
                // The bundle and the tablet flag from the controller's context are passed to
                // ArticleFragment.newInstance.
                LogUtils.replaceFragment(controller.fragmentManager, IdResources.flow_fragment_container,
                        ArticleFragment.newInstance(controller.bundle, 2, tablet, null), null, false);
            }
        };

        showAllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SupportController) presenter).onShowAllClick();
            }
        };
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }
}
