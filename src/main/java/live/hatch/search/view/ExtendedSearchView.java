package live.hatch.search.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * SearchView whose query text field can be hidden, e.g. while a tag filters the results.
 */
public class ExtendedSearchView extends SearchView {
    public ExtendedSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchTextVisibility(int visibility) {
        findViewById(androidx.appcompat.R.id.search_src_text).setVisibility(visibility);
    }
}
