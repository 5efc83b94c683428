/*
 * Holds a competition, item details and a stage device group, and turns a Context passed to call
 * into the intent that DeviceJoinGameStageActivity.createIntent builds from those three values.
 */
package app.audio.aac;

import android.content.Context;

import live.hatch.activity.competition.DeviceJoinGameStageActivity;
import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;

import rx.functions.Func1;

public final class DeviceJoinAction implements Func1 {
    public final Competition competition;
    public final ItemDetails itemDetails;
    public final StageDeviceGroup stageDeviceGroup;

    public DeviceJoinAction(Competition competition, ItemDetails itemDetails, StageDeviceGroup stageDeviceGroup) {
        this.competition = competition;
        this.itemDetails = itemDetails;
        this.stageDeviceGroup = stageDeviceGroup;
    }

    @Override
    public Object call(Object context) {
        // The argument must be a Context; any other type fails the cast with a ClassCastException.
        return DeviceJoinGameStageActivity.createIntent((Context) context, this.competition, this.itemDetails, this.stageDeviceGroup);
    }
}
