/*
 * Specializes FlatPartialListResponse for StageDeviceGroup items; copy goes through the superclass
 * copy constructor, merge returns REPLACE_ORIGINAL for any new data and source, and getId is
 * always null.
 */
package app.competition.data;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;

public class StageDeviceGroupEntry extends FlatPartialListResponse<StageDeviceGroupEntry, StageDeviceGroup> {
    public StageDeviceGroupEntry() {
    }

    public StageDeviceGroupEntry(final StageDeviceGroupEntry original) {
        super(original);
    }

    @Override
    public StageDeviceGroupEntry copy() {
        return new StageDeviceGroupEntry(this);
    }

    @Override
    public DataUpdateResult merge(final StageDeviceGroupEntry newData, final boolean isNetworkData) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public String getId() {
        return null;
    }
}
