package q.a.i3.playroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayroomPlayerTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        PlayroomPlayer player = new PlayroomPlayer();
        player.setHost(true);
        player.setProfile("profile");
        player.setId("id");
        Parcel parcel = Parcel.obtain();
        player.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PlayroomPlayer copy = PlayroomPlayer.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isHost());
        assertEquals("profile", copy.getProfile());
        assertEquals("id", copy.getId());
    }
}
