/*
 * Checks that the search list's diff callback matches rows by id and treats changed text as
 * changed content.
 */
package app.config2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.search.model.SearchResult;

import java.util.Arrays;

import org.junit.Test;

public class SearchDiffCallbackTest {

    @Test
    public void rowsMatchByIdAndRebindOnOtherContent() {
        SearchDiffCallback diff = new SearchDiffCallback(
                Arrays.asList(new SearchResult("1", "GAME", "Old", null)),
                Arrays.asList(new SearchResult("1", "GAME", "New", null), new SearchResult("2", "GAME", "Old", null)));
        // Same id 1 with different text: the same item whose content differs, so the row is
        // rebound rather than replaced.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areContentsTheSame(0, 0));
        // Index 1 of the new list has id 2, so it does not match old row 0.
        assertFalse(diff.areItemsTheSame(0, 1));
    }
}
