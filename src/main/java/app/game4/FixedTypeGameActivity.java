/*
 * Base game activity that reports device mode 2 on every device.
 */
package app.game4;

import live.hatch.gameclient.GameActivity;

public abstract class FixedTypeGameActivity extends GameActivity {
    @Override
    public int getDeviceMode() {
        return 2;
    }
}
