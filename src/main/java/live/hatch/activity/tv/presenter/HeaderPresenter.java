package live.hatch.activity.tv.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import e.p.s.q0;
import e.p.s.u0;
import e.p.s.w0;

import live.hatch.R;

/**
 * Header row presenter: inflates room_tv_header and shows text taken from u0 items only.
 */
public class HeaderPresenter extends w0 {
    @Override
    public void Y(w0.a vh) {
    }

    @Override
    public void k(q0.a viewHolder, Object item) {
        ((ViewHolder) viewHolder).bindItem(item);
    }

    @Override
    public q0.a t(ViewGroup parent) {
        // Parent is passed only for layout params; attachToRoot is false, so the view is not added
        // here.
        View v = LayoutInflater.from(parent
                .getContext())
                .inflate(R.layout.room_tv_header, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends w0.a {
        @BindView
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(Object item) {
            // Any item that is not a u0 leaves titleView's text as it was.
            if (item instanceof u0) {
                u0 row = (u0) item;
                titleView.setText(row.b().b);
            }
        }
    }
}
