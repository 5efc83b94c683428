/*
 * Row holder for the create-device-group entry in the paged manager list; the layout is inflated
 * once at construction, and each bind replaces the click listener so a recycled holder reports the
 * item it now shows.
 */
package app.competition.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;

public class DeviceGroupCreateViewHolder extends PagedViewHolder {

    public final Action1<ItemDetails> onItemClick;

    public DeviceGroupCreateViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<ItemDetails> onItemClick) {
        super(inflater.inflate(R.layout.competition_editor_device_group_create, parent, false));
        this.onItemClick = onItemClick;
    }

    public void bindItem(final ItemDetails item) {
        itemView.setOnClickListener(v -> onItemClick.call(item));
    }

}
