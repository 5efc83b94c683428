/*
 * Header row for a category in a paged list; bindName sets the label text on the view bound by
 * ButterKnife in the constructor.
 */
package live.hatch.view.multiplayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import q.a.v3.paging.PagedViewHolder;

public class InviteToGroupCategoryViewHolder extends PagedViewHolder {

    @BindView(R.id.people_list_row_multiplayer_invite_category_name)
    public TextView nameView;

    public InviteToGroupCategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.people_list_row_multiplayer_invite_category, parent, false));

        ButterKnife.bind(this, itemView);
    }

    public void bindName(CharSequence name) {
        nameView.setText(name);
    }

}
