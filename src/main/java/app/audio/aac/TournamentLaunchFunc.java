/*
 * Captures a competition, item details and a stage device group when it is built. Each call then
 * builds the spectator intent for the given Context through
 * TournamentStageSpectatorActivity.createIntent. Every intent from one instance gets the same
 * three stored objects; only the Context differs between calls.
 */
package app.audio.aac;

import android.content.Context;
import android.content.Intent;

import live.hatch.activity.competition.TournamentStageSpectatorActivity;
import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;

import rx.functions.Func1;

public final class TournamentLaunchFunc implements Func1<Context, Intent> {
    public final Competition stage;
    public final ItemDetails item;
    public final StageDeviceGroup options;

    public TournamentLaunchFunc(
            Competition stage,
            ItemDetails item,
            StageDeviceGroup options) {
        this.stage = stage;
        this.item = item;
        this.options = options;
    }

    @Override
    public Intent call(Context c) {
        return TournamentStageSpectatorActivity.createIntent(c, stage, item, options);
    }
}
