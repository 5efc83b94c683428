/*
 * Checks that inserting one data row into a FooterAdapter subclass notifies registered observers
 * of exactly one insertion at that row's position.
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

/** Data rows at their own positions; no footer. */
@RunWith(RobolectricTestRunner.class)
public class FooterAdapterTest {

    @Test
    public void insertItemReportsOneInsertedRow() {
        List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        List<String> events = new ArrayList<>();
        // A minimal subclass: every row has type 0, binding does nothing, holders wrap a bare
        // View, and the data count reads the live list.
        FooterAdapter<RecyclerView.ViewHolder> adapter = new FooterAdapter<RecyclerView.ViewHolder>(RuntimeEnvironment.getApplication(), null, 0) {
            @Override public int itemType(int position) { return 0; }
            @Override public int dataCount() { return data.size(); }
            @Override public void bindItemHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) { return new RecyclerView.ViewHolder(new View(parent.getContext())) { }; }
        };
        // Only insertions and removals are recorded; any other notification is ignored by this
        // observer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start + " " + count); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("removed " + start + " " + count); }
        });

        // The list changes before insertItem, so the adapter's count already includes the new row
        // when the insertion is reported.
        data.add(2, "x");
        adapter.insertItem(2);

        // The event names position 2, the data index itself with no offset, and a count of 1 with
        // no removal.
        assertEquals(Arrays.asList("inserted 2 1"), events);
    }
}
