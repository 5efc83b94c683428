/*
 * Row presenter with no focus zoom, no focus dimmer, no shadows and no rounded child corners.
 * Binding a ListRow whose adapter is a RecommendationPresenter first starts that adapter's content
 * load, so each room loads only when its row is bound. Objects that are not ListRows are not
 * passed on to the superclass bind.
 */
package app.recommend;

import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.RowPresenter;

public class RowAdapter extends ListRowPresenter {
    public RowAdapter() {
        super(0, false);
        setShadowEnabled(false);
        enableChildRoundedCorners(false);
    }

    // Children are not dimmed by the row's select level.
    @Override
    public void applySelectLevelToChild(ListRowPresenter.ViewHolder rowHolder, View view) {
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder row, Object object) {
        if (object instanceof ListRow) {
            ObjectAdapter rowItem = ((ListRow) object).getAdapter();
            if (rowItem instanceof RecommendationPresenter) {
                ((RecommendationPresenter) rowItem).loadContent();
            }
            super.onBindRowViewHolder(row, object);
        }
    }
}
