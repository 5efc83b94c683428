/*
 * Leanback adapter of ContentRow rows, where each row's header name serves as that item's id.
 * Lookup, removal and listing all go by that name, and clear tears down row content before
 * dropping the rows.
 */
package app.recommend;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import app.rx.Destroyable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

public class PlaylistPresenter extends ArrayObjectAdapter {
    public PlaylistPresenter(Presenter presenter) {
        super(presenter);
    }

    public List<String> getItemIds() {
        return Stream.of(this.<ContentRow>unmodifiableList())
                .map(Row::getHeaderItem)
                .map(ContentExtractor.INSTANCE)
                .collect(Collectors.toList());
    }

    public void removeItem(String id) {
        // Every item must be a ContentRow, as the cast shows; only the first row with a matching
        // name is removed.
        for (Object row : unmodifiableList()) {
            Row contentRow = (ContentRow) row;
            if (contentRow.getHeaderItem().getName().equals(id)) {
                remove(contentRow);
                break;
            }
        }
    }

    public boolean containsItem(String id) {
        for (Object row : unmodifiableList()) {
            ContentRow contentRow = (ContentRow) row;
            if (contentRow.getHeaderItem().getName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        // Destroyable row adapters are destroyed first, because after super.clear() these rows and
        // their adapters can no longer be reached from here.
        for (int i = 0; i < size(); i++) {
            Object rowItem = get(i);
            if (rowItem instanceof ListRow) {
                ObjectAdapter content = ((ListRow) rowItem).getAdapter();
                if (content instanceof Destroyable)
                    ((Destroyable) content).destroy();
            }
        }

        super.clear();
    }
}
