/*
 * Builds a HeaderedAdapter over a four-item list with an observer that logs change, insert and
 * remove notifications, then checks that a change given in content positions reaches observers
 * shifted past the top row.
 */
package app.ui.recycler;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A top row at position 0, then one row per content item; no footer. */
@RunWith(RobolectricTestRunner.class)
public class HeaderedAdapterTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with these four items
     * and an empty event log.
     */
    private final List<String> content = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
    private final List<String> events = new ArrayList<>();

    /**
     * Every content item has view type 0, binding does nothing and both holder factories wrap a
     * bare View; the content count reads the list, giving 4 content rows after the top row.
     */
    private HeaderedAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> adapter() {
        HeaderedAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> adapter =
                new HeaderedAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>(RuntimeEnvironment.getApplication(), null, 0) {
            @Override public int getContentCount() { return content.size(); }
            @Override public int getContentViewType(int position) { return 0; }
            @Override public void bindTopViewHolder(RecyclerView.ViewHolder holder) { }
            @Override public void bindItemViewHolder(RecyclerView.ViewHolder holder, int itemPosition) { }
            @Override public RecyclerView.ViewHolder createTopViewHolder(ViewGroup parent) { return new RecyclerView.ViewHolder(new View(parent.getContext())) { }; }
            @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) { return new RecyclerView.ViewHolder(new View(parent.getContext())) { }; }
        };
        // Each notification kind becomes one text entry, so the assertion compares the whole
        // sequence and catches any extra event.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { events.add("changed " + start + " " + count); }
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start + " " + count); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("removed " + start + " " + count); }
        });
        return adapter;
    }

    @Test
    public void notifyChangedRangeReportsTheContentRowsAsChanged() {
        HeaderedAdapter<?, ?> adapter = adapter();
        // Content position 2, count 1, arrives as adapter position 3, count 1: 2 plus the one top
        // row at position 0.
        adapter.notifyChangedRange(2, 1);
        assertEquals(Arrays.asList("changed 3 1"), events);
    }
}
