/*
 * Supplies the leanback row header views. onCreateViewHolder inflates the header layout into a
 * ViewHolder, whose constructor binds titleView through ButterKnife, and onBindViewHolder passes
 * each item to that holder's bindItem.
 */
package live.hatch.activity.tv.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import live.hatch.R;

/**
 * Header row presenter: inflates room_tv_header and shows text taken from Row items only.
 */
public class HeaderPresenter extends RowHeaderPresenter {
    /**
     * The empty body replaces the base class's reaction to a change in select level, so the header
     * view is left as it is when the row's selection changes.
     */
    @Override
    public void onSelectLevelChanged(RowHeaderPresenter.ViewHolder vh) {
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ViewHolder) viewHolder).bindItem(item);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the returned view is added to the parent by leanback, not
        // by the inflater.
        View v = LayoutInflater.from(parent
                .getContext())
                .inflate(R.layout.room_tv_header, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RowHeaderPresenter.ViewHolder {
        @BindView(R.id.room_tv_header_title)
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // This fills titleView from itemView, so titleView is set before bindItem can run.
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(Object item) {
            // Any item that is not a Row leaves titleView's text as it was.
            if (item instanceof Row) {
                Row row = (Row) item;
                titleView.setText(row.getHeaderItem().getName());
            }
        }
    }
}
