/*
 * Leanback list row whose equality depends only on its header item, so rows with different content
 * adapters still count as equal when their headers match.
 */
package app.recommend;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

public class ContentRow extends ListRow {
    public ContentRow(HeaderItem key, ObjectAdapter content) {
        super(key, content);
    }

    public ContentRow(ObjectAdapter rowContent) {
        super(rowContent);
    }

    public ContentRow(long rowId, HeaderItem key, ObjectAdapter content) {
        super(rowId, key, content);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContentRow)) {
            return false;
        }

        Row other = (ContentRow) obj;
        // Both rows need a header item with a non-null name for this comparison.
        return getHeaderItem().getId() == other.getHeaderItem().getId()
                && getHeaderItem().getName().equals(other.getHeaderItem().getName());
    }
}
