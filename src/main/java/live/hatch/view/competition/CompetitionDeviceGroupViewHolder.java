/*
 * List row for one stage device group in the competition editor. bind shows the group's code and
 * its name, or a placeholder string when the name is blank. Tapping the code copies it to the
 * clipboard through CompetitionDeviceGroupDisplayFragment. Tapping delete hands the bound group to
 * the onDelete callback supplied at construction.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.activity.competition.CompetitionDeviceGroupDisplayFragment;

import app.competition.data.StageDeviceGroup;
import app.util.TextUtils2;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;

public class CompetitionDeviceGroupViewHolder extends PagedViewHolder {
    @BindView(R.id.competition_editor_device_group_name) public TextView nameView;
    @BindView(R.id.competition_editor_device_group_code) public TextView codeView;
    @BindView(R.id.competition_editor_device_group_delete) public View deleteView;

    /**
     * The same callback serves every bind of this holder; the group it receives is whichever one
     * was bound last.
     */
    public final Action1<StageDeviceGroup> onDelete;

    public CompetitionDeviceGroupViewHolder(LayoutInflater inflater, ViewGroup parent,
                                            Action1<StageDeviceGroup> onDelete) {
        super(inflater.inflate(R.layout.competition_editor_device_group, parent, false));

        this.onDelete = onDelete;

        ButterKnife.bind(this, this.itemView);
    }

    public void bind(StageDeviceGroup deviceGroup) {
        String name = deviceGroup.getName();
        if (TextUtils2.isBlank(name)) {
            this.nameView.setText(R.string.competition_manager_details_device_group_no_name);
        } else {
            this.nameView.setText(name);
        }

        final String displayCode = deviceGroup.getCode();
        this.codeView.setText(displayCode);

        // Listeners are replaced on each bind, so a recycled row copies and deletes its current
        // group, not an earlier one.
        this.codeView.setOnClickListener(v ->
                CompetitionDeviceGroupDisplayFragment.copyCodeToClipboard(
                        this.itemView.getContext(), displayCode));

        this.deleteView.setOnClickListener(v -> this.onDelete.call(deviceGroup));
    }
}
