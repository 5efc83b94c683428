/*
 * Builds an OngoingGame from a hand-written parcel whose leading int is one below
 * OngoingGame.PARCEL_VERSION. It then parcels that game again and reads it back, checking that the
 * copy equals the game and has landscape orientation.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import live.hatch.data.Orientation;

@RunWith(RobolectricTestRunner.class)
public class OngoingGameTest {

    @Test
    public void gameFromParcelOfOtherVersionCanBeParcelledAgain() {
        Parcel older = Parcel.obtain();
        older.writeInt(OngoingGame.PARCEL_VERSION - 1);
        older.writeString("Space Race");
        // Writing leaves the position at the end of the data, so it must be reset to 0 before the
        // creator reads.
        older.setDataPosition(0);
        OngoingGame game = OngoingGame.CREATOR.createFromParcel(older);

        Parcel parcel = Parcel.obtain();
        game.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OngoingGame copy = OngoingGame.CREATOR.createFromParcel(parcel);
        assertEquals(Orientation.LANDSCAPE, copy.getOrientation());
        assertEquals(game, copy);
    }
}
