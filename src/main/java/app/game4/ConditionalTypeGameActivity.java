/*
 * Base game activity whose device mode is 1 when DeviceInfo reports a TV, else 0.
 */
package app.game4;

import live.hatch.gameclient.GameActivity;

import app.util.DeviceInfo;

public abstract class ConditionalTypeGameActivity extends GameActivity {
    @Override
    public int getDeviceMode() {
        return DeviceInfo.isTv(this) ? 1 : 0;
    }
}
