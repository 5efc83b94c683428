/*
 * Builds a SearchViewModel over the app's search repository, with the test backend answering GET
 * /search/items with three games. Each test starts a load and then polls with waitFor, idling the
 * main looper between tries, until the watched value is set. The tags route is answered only in
 * tests that add it; without it the tag request fails.
 */
package live.hatch.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.model.SearchResult;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search loads tags and games from the backend through the app's search component.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {
    private TestBackend backend;
    private SearchViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        // The names differ in case and order so the tests can check case-insensitive sorting and
        // substring filtering.
        backend = new TestBackend()
                .answer("GET /search/items", "{\"results\":[{\"_id\":\"g1\",\"contentType\":\"GAME\",\"name\":\"tennis\"},"
                        + "{\"_id\":\"g2\",\"contentType\":\"GAME\",\"name\":\"Space Race\"},"
                        + "{\"_id\":\"g3\",\"contentType\":\"GAME\",\"name\":\"Racer\"}]}")
                .start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        viewModel = new SearchViewModel(app.getSearchComponent().getRepository());
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void loadsTagsAndGamesThenFiltersByName() throws Exception {
        backend.answer("GET /tags", "{\"tags\":[{\"_id\":\"t1\",\"name\":\"Sports\"}]}");

        viewModel.loadTagsAndAllSearchResults();
        waitFor(() -> viewModel.getSearchResults().getValue() != null);
        // Sorted by name, ignoring case.
        assertEquals(Arrays.asList("Racer", "Space Race", "tennis"), names(viewModel.getSearchResults().getValue()));
        assertEquals("Sports", viewModel.getTagList().getValue().get(0).getName());

        // Typed text filters the loaded games, earliest match first.
        List<String> counted = new ArrayList<>();
        // The callback receives the query text and a count; the test only records that it was
        // called.
        viewModel.onSearchQueryTextChanged("rac", (text, count) -> {
            counted.add(text + count);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> !counted.isEmpty());
        // "rac" matches Racer at its start and Space Race later, and tennis drops out.
        assertEquals(Arrays.asList("Racer", "Space Race"), names(viewModel.getSearchResults().getValue()));
    }

    @Test
    public void failedTagRequestReportsServerErrorAndNoTags() throws Exception {
        viewModel.loadTagsAndAllSearchResults();
        waitFor(() -> viewModel.getServerError2().getValue() != null);

        // The error itself is the second part of the pair.
        assertNotNull(viewModel.getServerError2().getValue().getSecond());
        assertNull(viewModel.getTagList().getValue());
        // Progress is hidden once the load fails.
        assertEquals(Boolean.FALSE, viewModel.getProgressVisible2().getValue());
    }

    @Test
    public void offlineReportsConnectionError() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which must come out as a connection
        // error and not a server error.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        viewModel.loadTagsAndAllSearchResults();
        waitFor(() -> viewModel.getNetworkConnectionError2().getValue() != null);

        assertNotNull(viewModel.getNetworkConnectionError2().getValue().getSecond());
        assertNull(viewModel.getServerError2().getValue());
    }

    @Test
    public void closingTheTagRightAfterTypingKeepsAllGames() throws Exception {
        backend.answer("GET /tags", "{\"tags\":[]}");
        viewModel.loadTagsAndAllSearchResults();
        waitFor(() -> viewModel.getSearchResults().getValue() != null);

        viewModel.onSearchQueryTextChanged("rac", (text, count) -> kotlin.Unit.INSTANCE);
        // The tag is closed right after typing. When the typed search's delay ends, it must not
        // replace the full list.
        viewModel.onCloseSelectedTag();
        // Past SEARCH_DELAY_MS, when the typed search would have ended.
        long end = System.currentTimeMillis() + 1000;
        // waitFor allows 100 tries of 50 ms, so this one-second wall-clock wait fits inside it.
        waitFor(() -> System.currentTimeMillis() > end);

        assertEquals(Arrays.asList("Racer", "Space Race", "tennis"), names(viewModel.getSearchResults().getValue()));
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Gives up silently after 100 tries, about five seconds, leaving the assertions that
        // follow to report a timeout.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static List<String> names(List<SearchResult> results) {
        List<String> names = new ArrayList<>();
        for (SearchResult result : results) {
            names.add(result.getName());
        }
        return names;
    }
}
